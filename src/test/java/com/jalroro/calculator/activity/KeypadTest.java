/*
 * Presses MainActivity's keypad views by id with performClick and reads back the input line, the
 * result line and the visibility of the memory mark. Each test traces a key sequence through the
 * expression it builds and through what the equals key leaves behind. launch() makes a new
 * activity before every test, so the lines start empty in each test.
 */
package com.jalroro.calculator.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.innovapp.calculator.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The keypad of MainActivity, pressed through its real views.
 */
@RunWith(RobolectricTestRunner.class)
public class KeypadTest {
    private MainActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Clicks run in the order given, and each one is handled before the next is pressed.
     */
    private void press(int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
    }

    private String input() {
        return ((TextView) activity.findViewById(R.id.edit_input)).getText().toString();
    }

    private String result() {
        return ((TextView) activity.findViewById(R.id.result)).getText().toString();
    }

    private int memoryMark() {
        return activity.findViewById(R.id.M).getVisibility();
    }

    @Test
    public void launchShowsEmptyLinesAndHiddenMemoryMark() {
        assertEquals("", input());
        assertEquals("", result());
        assertEquals(View.GONE, memoryMark());
        press(R.id.iv_1, R.id.iv_jia, R.id.iv_2, R.id.iv_deng);
        assertEquals("3", input());
        assertEquals("1+2", result());
    }

    @Test
    public void digitsFollowTheZeroRule() {
        press(R.id.iv_0, R.id.iv_0);
        assertEquals("0", input());
        // A second 0 on a lone 0 is refused, but zeros after a non-zero digit are kept: C, then 9,
        // 0, 0 gives "900".
        press(R.id.iv_c, R.id.iv_9, R.id.iv_0, R.id.iv_0);
        assertEquals("900", input());
    }

    @Test
    public void operandStopsAtFifteenCharacters() {
        // Of 16 presses only 15 sevens are kept. The operator starts a new operand with its own
        // limit, so the 8 is still appended.
        for (int i = 0; i < 16; i++) {
            press(R.id.iv_7);
        }
        assertEquals("777777777777777", input());
        press(R.id.iv_jia, R.id.iv_8);
        assertEquals("777777777777777+8", input());
    }

    @Test
    public void operatorCannotStartAndTrailingOneIsReplaced() {
        press(R.id.iv_jia);
        assertEquals("", input());
        // A second operator replaces the trailing one instead of being appended, so "5+" becomes
        // "5×".
        press(R.id.iv_5, R.id.iv_jia, R.id.iv_cheng);
        assertEquals("5×", input());
        press(R.id.iv_chu);
        assertEquals("5÷", input());
    }

    @Test
    public void operatorClosesOpenBracketsFirst() {
        // MR puts 7 in place of the 3 of "5×(-3)", which leaves "5×(-7" open.
        press(R.id.iv_7, R.id.iv_m1, R.id.iv_c);
        press(R.id.iv_5, R.id.iv_cheng, R.id.iv_3, R.id.iv_fu, R.id.iv_mr);
        assertEquals("5×(-7", input());
        // The operator first closes the open bracket and is then appended: "5×(-7" becomes
        // "5×(-7)+".
        press(R.id.iv_jia);
        assertEquals("5×(-7)+", input());
    }

    @Test
    public void signAndEqualsAfterRecallIntoANegatedOperand() {
        // Stores 9 and then clears both lines. The later MR still yields 9, so memory survives C.
        press(R.id.iv_9, R.id.iv_m1, R.id.iv_c);
        // Sign turns "12+34" into "12+(-34)", MR puts 9 in place of 34 and leaves the bracket
        // open, and a second sign unwraps this to "12+9".
        press(R.id.iv_1, R.id.iv_2, R.id.iv_jia, R.id.iv_3, R.id.iv_4, R.id.iv_fu, R.id.iv_mr, R.id.iv_fu);
        assertEquals("12+9", input());
        // Negating again and recalling gives "12+(-9", which equals closes and evaluates to
        // 12-9=3.
        press(R.id.iv_fu, R.id.iv_mr, R.id.iv_deng);
        assertEquals("3", input());
        press(R.id.iv_c, R.id.iv_1, R.id.iv_jia, R.id.iv_2, R.id.iv_fu, R.id.iv_mr);
        press(R.id.iv_delete, R.id.iv_delete, R.id.iv_fu);
        assertEquals("1+(", input());
    }

    @Test
    public void equalsEvaluatesToThirtyTwoDigits() {
        press(R.id.iv_1, R.id.iv_chu, R.id.iv_3, R.id.iv_deng);
        // 1÷3 comes out to 32 digits after the point, and the expression moves to the result line.
        assertEquals("0.33333333333333333333333333333333", input());
        assertEquals("1÷3", result());
        press(R.id.iv_5);
        assertEquals("5", input());
    }

    @Test
    public void equalsCompletesADanglingOperator() {
        // With an operator left dangling, equals drops it: "8×" evaluates to 8, and the result
        // line shows "8" without the operator.
        press(R.id.iv_8, R.id.iv_cheng, R.id.iv_deng);
        assertEquals("8", input());
        assertEquals("8", result());
        press(R.id.iv_c, R.id.iv_8, R.id.iv_jian, R.id.iv_deng);
        assertEquals("8", input());
    }

    @Test
    public void digitAfterBracketIsMultiplied() {
        // The sign key wraps 2 as "(-2)", and a digit typed after the closing bracket gets a × put
        // in front of it, so (-2)×3 evaluates to -6.
        press(R.id.iv_2, R.id.iv_fu, R.id.iv_3);
        assertEquals("(-2)×3", input());
        press(R.id.iv_deng);
        assertEquals("-6", input());
    }

    @Test
    public void failedEvaluationGivesError() {
        // Dividing by zero empties the input and keeps "5÷0" on the result line. Only the next key
        // press puts "ERROR" there, and that digit then starts a new input.
        press(R.id.iv_5, R.id.iv_chu, R.id.iv_0, R.id.iv_deng);
        assertEquals("", input());
        assertEquals("5÷0", result());
        press(R.id.iv_1);
        assertEquals("ERROR", result());
        assertEquals("1", input());
    }

    @Test
    public void nextDigitAfterResultStartsAnew() {
        press(R.id.iv_1, R.id.iv_2, R.id.iv_jia, R.id.iv_7, R.id.iv_deng);
        assertEquals("19", input());
        press(R.id.iv_4);
        assertEquals("19", result());
        assertEquals("4", input());
        // Equals on a lone operand moves it to the result line unchanged: "4" is shown above, and
        // the next digit 0 starts a new input.
        press(R.id.iv_deng, R.id.iv_0);
        assertEquals("4", result());
        assertEquals("0", input());
    }

    @Test
    public void operatorAfterResultContinuesFromIt() {
        // The operator after a result builds on it: 6×7 gives 42, then "-2" makes "42-2", which
        // evaluates to 40.
        press(R.id.iv_6, R.id.iv_cheng, R.id.iv_7, R.id.iv_deng, R.id.iv_jian, R.id.iv_2, R.id.iv_deng);
        assertEquals("40", input());
        assertEquals("42-2", result());
    }

    @Test
    public void decimalPointOnlyAfterADigitAndOncePerNumber() {
        press(R.id.iv_dian);
        assertEquals("", input());
        press(R.id.iv_1, R.id.iv_dian, R.id.iv_5, R.id.iv_dian);
        assertEquals("1.5", input());
        // A point right after the operator is refused, and so is a second point in "2.". 1.5+2.5
        // is then shown as "4", with no decimal part.
        press(R.id.iv_jia, R.id.iv_dian, R.id.iv_2, R.id.iv_dian);
        assertEquals("1.5+2.", input());
        press(R.id.iv_5, R.id.iv_deng);
        assertEquals("4", input());
    }

    @Test
    public void signWrapsAndUnwrapsTheLastOperand() {
        press(R.id.iv_1, R.id.iv_2, R.id.iv_jia, R.id.iv_3, R.id.iv_4, R.id.iv_fu);
        assertEquals("12+(-34)", input());
        press(R.id.iv_fu);
        assertEquals("12+34", input());
    }

    @Test
    public void signFlipsATrailingPlusOrMinusOnly() {
        press(R.id.iv_5, R.id.iv_jia, R.id.iv_fu);
        assertEquals("5-", input());
        press(R.id.iv_fu);
        assertEquals("5+", input());
        press(R.id.iv_cheng, R.id.iv_fu);
        assertEquals("5×", input());
    }

    @Test
    public void deleteRemovesOneCharacterOrAWrapper() {
        // Delete right after the sign key removes the whole "(-…)" wrapper, and later deletes
        // remove one character each.
        press(R.id.iv_1, R.id.iv_2, R.id.iv_jia, R.id.iv_3, R.id.iv_4, R.id.iv_fu, R.id.iv_delete);
        assertEquals("12+34", input());
        press(R.id.iv_delete, R.id.iv_delete);
        assertEquals("12+", input());
    }

    @Test
    public void clearEmptiesBothLines() {
        press(R.id.iv_1, R.id.iv_jia, R.id.iv_2, R.id.iv_deng, R.id.iv_c);
        assertEquals("", input());
        assertEquals("", result());
        press(R.id.iv_3, R.id.iv_deng);
        assertEquals("3", input());
    }

    @Test
    public void memoryStoresRecallsAndClears() {
        press(R.id.iv_3, R.id.iv_jia, R.id.iv_4, R.id.iv_m1);
        assertEquals(View.VISIBLE, memoryMark());
        press(R.id.iv_jia, R.id.iv_mr);
        assertEquals("3+4+4", input());
        // After M0 the recalled value is -4, which is put in brackets after the minus, so the sum
        // is 3+4+4+4=15.
        press(R.id.iv_m0, R.id.iv_jian, R.id.iv_mr);
        assertEquals("3+4+4-(-4)", input());
        press(R.id.iv_deng);
        assertEquals("15", input());
        press(R.id.iv_mc);
        assertEquals(View.GONE, memoryMark());
        // After MC the mark is hidden and MR adds nothing to "15+".
        press(R.id.iv_jia, R.id.iv_mr);
        assertEquals("15+", input());
    }

    @Test
    public void memoryKeepsTheSignOfANegativeOperand() {
        // M1 on the wrapped operand stores -34, so 5+MR evaluates to -29.
        press(R.id.iv_3, R.id.iv_4, R.id.iv_fu, R.id.iv_m1, R.id.iv_c, R.id.iv_5, R.id.iv_jia, R.id.iv_mr, R.id.iv_deng);
        assertEquals("-29", input());
        // M1 after the result of 3-9 replaces the memory with -6 and does not add to it: 5+(-6)
        // gives -1, where adding would have left -40 and given -35.
        press(R.id.iv_3, R.id.iv_jian, R.id.iv_9, R.id.iv_deng, R.id.iv_m1);
        press(R.id.iv_c, R.id.iv_5, R.id.iv_jia, R.id.iv_mr, R.id.iv_deng);
        assertEquals("-1", input());
    }
}
