/*
 * A one-screen calculator. Every key press arrives in onClick, which edits the StringBuilder
 * expression, with × and ÷ as its operator characters, and shows it in the input field. Helper
 * methods keep numbers well formed, wrap operands for the sign key, close brackets and run the
 * memory register. The equals key completes a trailing operator, closes open brackets, adds
 * implicit multiplication, evaluates the text with the EvalEx Expression class and animates the
 * old input up into the result field. The flags startNewNumber and resultDisplayed carry state
 * between presses. At start-up the activity compares its version code with a remote config version
 * to offer an update, or else counts launches in shared preferences to offer a rating prompt; the
 * back key asks before finishing.
 */
package com.jalroro.calculator.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.client.LifecycleTracker;
import com.innovapp.calculator.free.R;
import com.jalroro.calculator.util.StoreLauncher;
import com.udojava.evalex.Expression;

import org.json.JSONObject;

/**
 * The activity is the click listener for every key, so all key handling lives in one switch in
 * onClick.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * True while the trailing operand is plain, so the sign key wraps it as "(-x)". The wrap sets
     * it false, and the next sign press unwraps instead. Typing a digit, pressing an operator or
     * equals, clearing, or deleting a ')' sets it true again.
     */
    private boolean startNewNumber;
    private boolean keyLocked = false;

    /**
     * Memory register for MC, M+, M- and MR. The empty string means nothing is stored, and MR then
     * leaves the expression as it is.
     */
    private String memoryValue = "";

    /**
     * Working expression as shown in the input field. After equals it holds the result text or
     * "ERROR" instead, so a following operator continues from the result.
     */
    private StringBuilder expression;

    /**
     * Shared by the update, rating and exit dialogs. Their buttons read this field when clicked,
     * so they dismiss whichever dialog was created last.
     */
    private AlertDialog dialog;
    /**
     * The "calculator" preferences hold the launch counter under "isComment" and the
     * answered-prompt flag under "isHasComment".
     */
    private SharedPreferences prefs;
    private int commentCount;
    private boolean hasCommented;

    //mirror of the current expression
    private StringBuilder inputBuffer;
    //whether a result has just been shown
    private boolean resultDisplayed = false;

    /**
     * Taken from the "version" key of the remote config JSON; it stays 1 if that can't be read.
     */
    private int latestVersion;
    /**
     * Installed version code, read from the package manager in onCreate.
     */
    private int currentVersion;
    private boolean paused;
    private Handler handler;
    private TextView digit0Button;
    private TextView digit1Button;
    private TextView digit2Button;
    private TextView digit3Button;
    private TextView digit4Button;
    private TextView digit5Button;
    private TextView digit6Button;
    private TextView digit7Button;
    private TextView digit8Button;
    private TextView digit9Button;
    private TextView plusButton;
    private TextView minusButton;
    private TextView multiplyButton;
    private TextView divideButton;
    private TextView equalsButton;
    private TextView decimalButton;
    private ImageView deleteButton;
    private TextView negateButton;
    private TextView clearButton;
    private TextView memoryClearButton;
    private TextView memoryMinusButton;
    private TextView memoryPlusButton;
    private TextView memoryRecallButton;
    /**
     * Shows expression while it is typed, and the result after equals.
     */
    private TypefaceEditText inputField;
    /**
     * After equals it shows the echoed expression; once a new digit follows, it shows the previous
     * result.
     */
    private TypefaceEditText resultField;
    /**
     * Visible while memoryValue holds a stored operand. MC hides it, and so does M+ or M- pressed
     * on a trailing operator.
     */
    private TextView memoryIndicator;

    /**
     * Text after the last operator. Both isOperandTooLong and the sign key set it before they use
     * it.
     */
    private String lastOperand;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LifecycleTracker.onCreate(this);
        LifecycleTracker.triggerPlacement("full_start");
        setContentView(R.layout.activity_main);

        handler = new Handler();

        // Starting true means the first sign press wraps the operand rather than trying to unwrap
        // it.
        startNewNumber = true;
        expression = new StringBuilder();
        inputBuffer = new StringBuilder();

        //检查是否为新版本
        String cloudSwitch = LifecycleTracker.getRemoteConfig();
        // With both at 1, a failed package lookup shows no update dialog. A failed JSON parse
        // leaves latestVersion at 1, which exceeds only a version code below 1.
        currentVersion = 1;
        latestVersion = 1;
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            currentVersion = pi.versionCode;
            JSONObject jsonObject = new JSONObject(cloudSwitch);
            latestVersion = jsonObject.getInt("version");
        } catch (Exception e) {
            e.printStackTrace();
        }

        prefs = getSharedPreferences("calculator", Context.MODE_PRIVATE);
        // The update and rating dialogs never appear on the same launch, and while an update is
        // offered the launch counter does not advance.
        if (latestVersion > currentVersion) {
            showUpdateDialog();
        } else {
            commentCount = prefs.getInt("isComment", 0);
            hasCommented = prefs.getBoolean("isHasComment", false);
            // The counter is read before it is incremented. The first launch (stored 0) shows
            // nothing, and launches two to four (stored 1 to 3) show the rating prompt unless one
            // of its buttons was pressed before.
            if (commentCount > 0 && commentCount <= 3) {
                if (!hasCommented) {
                    showCommentDialog();
                }
            }
            commentCount++;
            // commit() writes before returning, so the next launch reads the new count.
            prefs.edit().putInt("isComment", commentCount).commit();
        }

        LifecycleTracker.logEvent("主页面", "启动次数", "", 1);

        // Views must be bound before listeners are set, because setClickListeners dereferences
        // every field that bindViews fills.
        bindViews();
        setClickListeners();
        applyFullScreen(this);
    }

    /**
     * 设置状态栏透明
     *
     * @param activity
     */
    private void applyFullScreen(Activity activity) {
        // Below KitKat the window is left unchanged. KitKat gets a translucent status bar, and
        // Lollipop and later get a fully transparent one that the app draws behind.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                View decorView = window.getDecorView();
                //两个 flag 要结合使用，表示让应用的主体内容占用系统状态栏的空间
                int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                decorView.setSystemUiVisibility(option);
                // setStatusBarColor only takes effect while the window draws the system bar
                // backgrounds, so this flag comes first.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                Window window = activity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.setAttributes(attributes);
            }
        }
    }

    /**
     * Rating prompt. Both buttons set "isHasComment", so the prompt does not return; only the
     * positive button calls LifecycleTracker.rateApp. A touch outside the dialog does not close
     * it.
     */
    private void showCommentDialog() {
        View inflate = View.inflate(this, R.layout.dialog_rotate, null);
        TextView yes = inflate.findViewById(R.id.yes);
        TextView no = inflate.findViewById(R.id.no);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs.edit().putBoolean("isHasComment", true).commit();
                LifecycleTracker.rateApp();
                dialog.dismiss();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs.edit().putBoolean("isHasComment", true).commit();
                dialog.dismiss();
            }
        });

        dialog = new AlertDialog.Builder(this, R.style.add_dialog).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The custom view is set after show(), because AlertDialog installs its own content when
        // first shown and would replace a view set earlier.
        dialog.setContentView(inflate);
    }

    /**
     * Update prompt. The positive button opens the store page for this package through
     * StoreLauncher. Nothing is stored, so the prompt returns on every launch while the remote
     * version is newer.
     */
    private void showUpdateDialog() {
        View inflate = View.inflate(this, R.layout.dialog_update, null);
        TextView yes = inflate.findViewById(R.id.yes);
        TextView no = inflate.findViewById(R.id.no);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreLauncher.openStore(MainActivity.this, getPackageName());
                dialog.dismiss();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog = new AlertDialog.Builder(this, R.style.add_dialog).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.setContentView(inflate);
    }

    private void bindViews() {
        digit0Button = findViewById(R.id.iv_0);
        digit1Button = findViewById(R.id.iv_1);
        digit2Button = findViewById(R.id.iv_2);
        digit3Button = findViewById(R.id.iv_3);
        digit4Button = findViewById(R.id.iv_4);
        digit5Button = findViewById(R.id.iv_5);
        digit6Button = findViewById(R.id.iv_6);
        digit7Button = findViewById(R.id.iv_7);
        digit8Button = findViewById(R.id.iv_8);
        digit9Button = findViewById(R.id.iv_9);
        plusButton = findViewById(R.id.iv_jia);
        minusButton = findViewById(R.id.iv_jian);
        multiplyButton = findViewById(R.id.iv_cheng);
        divideButton = findViewById(R.id.iv_chu);
        deleteButton = findViewById(R.id.iv_delete);
        negateButton = findViewById(R.id.iv_fu);
        decimalButton = findViewById(R.id.iv_dian);
        clearButton = findViewById(R.id.iv_c);
        equalsButton = findViewById(R.id.iv_deng);
        memoryClearButton = findViewById(R.id.iv_mc);
        memoryMinusButton = findViewById(R.id.iv_m0);
        memoryPlusButton = findViewById(R.id.iv_m1);
        memoryRecallButton = findViewById(R.id.iv_mr);
        memoryIndicator = findViewById(R.id.M);
        inputField = findViewById(R.id.edit_input);
        resultField = findViewById(R.id.result);
    }

    /**
     * Every key shares this activity as its listener. The memory indicator and the two text fields
     * get no listener.
     */
    private void setClickListeners() {
        digit0Button.setOnClickListener(this);
        digit1Button.setOnClickListener(this);
        digit2Button.setOnClickListener(this);
        digit3Button.setOnClickListener(this);
        digit4Button.setOnClickListener(this);
        digit5Button.setOnClickListener(this);
        digit6Button.setOnClickListener(this);
        digit7Button.setOnClickListener(this);
        digit8Button.setOnClickListener(this);
        digit9Button.setOnClickListener(this);
        plusButton.setOnClickListener(this);
        minusButton.setOnClickListener(this);
        multiplyButton.setOnClickListener(this);
        divideButton.setOnClickListener(this);
        equalsButton.setOnClickListener(this);
        decimalButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        negateButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        memoryClearButton.setOnClickListener(this);
        memoryMinusButton.setOnClickListener(this);
        memoryPlusButton.setOnClickListener(this);
        memoryRecallButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each non-digit key sets resultDisplayed false before acting. Only the digit path,
        // through appendInput, still sees it true right after equals.
        int id = v.getId();
        switch (id) {
            case R.id.iv_0:
                //零的特殊处理
                // Zero suppresses leading zeros. With two or more characters, a zero is appended
                // only if some character is not '0'. A lone "0" takes no further zero. An empty
                // expression, or one whose single character is not '0', accepts it.
                if (expression.length() > 1) {
                    //如果总长度大于1，只有不全为0时才追加0
                    for (int i = 0; i < expression.length(); i++) {
                        // Returning at the first non-zero character appends the zero only once.
                        // For example, "12" meets '1' at once and becomes "120".
                        if ('0' != expression.charAt(i)) {
                            appendInput("0");
                            return;
                        }
                    }
                } else if (expression.length() == 0 || '0' != expression.charAt(0)) {
                    //如果总共是0，或者第一个不是0，则直接显示输入的0
                    appendInput("0");
                }
                break;
            case R.id.iv_1:
                appendInput("1");
                break;
            case R.id.iv_2:
                appendInput("2");
                break;
            case R.id.iv_3:
                appendInput("3");
                break;
            case R.id.iv_4:
                appendInput("4");
                break;
            case R.id.iv_5:
                appendInput("5");
                break;
            case R.id.iv_6:
                appendInput("6");
                break;
            case R.id.iv_7:
                appendInput("7");
                break;
            case R.id.iv_8:
                appendInput("8");
                break;
            case R.id.iv_9:
                appendInput("9");
                break;
            case R.id.iv_c:
                resultDisplayed = false;

                // With both fields already empty, clearing does nothing and leaves startNewNumber
                // as it was.
                if (inputField.getText().toString().equals("") && resultField.getText().toString().equals("")) {
                    return;
                }

                startNewNumber = true;
                // New builders also detach inputBuffer, which may share the old builder.
                expression = new StringBuilder();
                inputBuffer = new StringBuilder();
                inputField.setText("");
                resultField.setText("");

                break;

            case R.id.iv_cheng:
                resultDisplayed = false;
                appendOperator("×");
                break;
            case R.id.iv_chu:
                resultDisplayed = false;
                appendOperator("÷");
                break;
            case R.id.iv_delete:

                resultDisplayed = false;
                if (expression.length() > 0) {
                    // A trailing ')' removes the whole sign wrap and keeps the digits, so
                    // "12+(-34)" becomes "12+34". Any other ending loses one character, so "12+34"
                    // becomes "12+3".
                    if (")".equals(expression.substring(expression.length() - 1, expression.length()))) {
                        //当最后为')'时，那么就只把取反的'(-'和')'删掉
                        startNewNumber = true;
                        int wrapStart = expression.lastIndexOf("(-");
                        expression.delete(wrapStart, wrapStart + 2);

                        int wrapEnd = expression.lastIndexOf(")");
                        expression.delete(wrapEnd, wrapEnd + 1);

                    } else {
                        expression.delete(expression.length() - 1, expression.length());
                    }
                    // inputBuffer now references the same builder, so later in-place edits of
                    // expression show through it until expression is replaced.
                    inputBuffer = expression;
                    inputField.setText(expression);
                    //调整删除后的显示大小
                    adjustInputTextSize();

                }
                break;
            case R.id.iv_deng:

                resultDisplayed = false;
                if (expression.toString().contains("=")) {
                    return;
                }

                startNewNumber = true;
                String result = "";
                //判断expression是否有不完整的式子的补全
                if (expression.length() != 0) {
                    // A trailing operator is filled with its identity element. "5+" becomes "5+0"
                    // and "5×" becomes "5×1", so both evaluate to 5.
                    if ('+' == expression.charAt(expression.length() - 1) || '-' == expression.charAt(expression.length() - 1)) {
                        expression.append("0");
                    } else if ('×' == expression.charAt(expression.length() - 1) || '÷' == expression.charAt(expression.length() - 1)) {
                        expression.append("1");
                    }
                    // Brackets that MR left open are closed, as an operator closes them.
                    int rightCount = countOccurrences(String.valueOf(expression), "(") - countOccurrences(String.valueOf(expression), ")");
                    // If there are more ')' than '(', rightCount is negative and the loop adds
                    // nothing.
                    for (int x = 0; x < rightCount; x++) {
                        expression.append(")");
                    }
                    inputBuffer = expression;


                    // A digit right after ')' means multiplication, so each ")d" gets an explicit
                    // '×': "(-2)3" becomes "(-2)×3".
                    String rewritten = expression.toString().replace(")0", ")×0").replace(")1", ")×1").replace(")2", ")×2")
                            .replace(")3", ")×3").replace(")4", ")×4")
                            .replace(")5", ")×5").replace(")6", ")×6").replace(")7", ")×7")
                            .replace(")8", ")×8").replace(")9", ")×9");

                    //解析表达式
                    try {
                        // The rewritten copy is evaluated only when it differs; expression itself
                        // keeps the form the user typed until the result replaces it.
                        if (rewritten.equals(expression.toString())) {
                            result = evaluate(expression);
                        } else {
                            result = evaluate(new StringBuilder(rewritten));
                        }

                        if (result.equals("Infinity") || result.equals("NaN")) {
                            result = "ERROR";
                        }

                        expression = new StringBuilder(result);

                    } catch (Exception e) {
                        expression = new StringBuilder("ERROR");
                    }

                    // The text shown before equals, minus one trailing operator or '.', moves up
                    // to the result field, and the input field shows the value. For "5+", the
                    // result field shows "5" and the input field shows 5.
                    resultField.setText(trimTrailingOperator(inputField.getText().toString()));
                    resultField.setSelection(resultField.getText().length());
                    inputField.setText(result);

                    //处理动画
                    showResultAnimation();
                    // Set last, so that the next digit replaces the result instead of appending to
                    // it.
                    resultDisplayed = true;
                }
                break;
            case R.id.iv_dian:

                resultDisplayed = false;

                //如果最后一个字符为数字的时候才处理，小数点的输入
                if (expression.length() != 0) {
                    if ('0' == expression.charAt(expression.length() - 1) || '1' == expression.charAt(expression.length() - 1) ||
                            '2' == expression.charAt(expression.length() - 1) || '3' == expression.charAt(expression.length() - 1) ||
                            '4' == expression.charAt(expression.length() - 1) || '5' == expression.charAt(expression.length() - 1) ||
                            '6' == expression.charAt(expression.length() - 1) || '7' == expression.charAt(expression.length() - 1) ||
                            '8' == expression.charAt(expression.length() - 1) || '9' == expression.charAt(expression.length() - 1)) {

                        // A '.' is added only when the current number has none. The code finds the
                        // last operator and refuses the dot if one already lies at or after it. In
                        // "1.5+2" the dot is at 1 and '+' at 3, so the text becomes "1.5+2.". In
                        // "2.5" there is no operator, the boundary is 0, and the dot at 1 blocks a
                        // second one.
                        int numAdd = expression.lastIndexOf("+");
                        int numMinus = expression.lastIndexOf("-");
                        int numMult = expression.lastIndexOf("×");
                        int numDivide = expression.lastIndexOf("÷");
                        int operatorIndex = 0;
                        int boundaryIndex = 0;
                        // A '+' at index 0 is not taken as a boundary, because operatorIndex
                        // already starts at 0.
                        if (numAdd > 0) {
                            operatorIndex = numAdd;
                        }
                        if (numMinus > operatorIndex) {
                            operatorIndex = numMinus;
                        }
                        if (numMult > operatorIndex) {
                            operatorIndex = numMult;
                        }

                        int numDot = expression.lastIndexOf(".");

                        // boundaryIndex ends as the largest of the four operator positions, or 0
                        // when none lies past the start.
                        if (numDivide > operatorIndex) {
                            boundaryIndex = numDivide;
                        } else {
                            boundaryIndex = operatorIndex;
                        }
                        if (numDot >= boundaryIndex && numDot != -1) {
                        } else {
                            expression.append(".");
                        }
                    }

                    // The field is refreshed even when no dot was added, for example when the text
                    // ends in an operator.
                    inputBuffer = expression;
                    inputField.setText(expression);
                    inputField.setSelection(inputField.getText().length());
                    //处理数值的动态大小
                    adjustInputTextSize();
                }
                break;
            case R.id.iv_fu:

                resultDisplayed = false;

                //操作数达到15位时不处理
                if (isOperandTooLong()) {
                    return;
                }

                if (startNewNumber) {

                    // iAll ends as the position of the last of the four operator characters, or -1
                    // when there is none, so the operand is everything after it.
                    int iA = 0;
                    int iS = 0;
                    int iM = 0;
                    int iD = 0;
                    int iAll = -1;
                    iA = expression.lastIndexOf("+");
                    iS = expression.lastIndexOf("-");
                    iM = expression.lastIndexOf("×");
                    iD = expression.lastIndexOf("÷");

                    if (iA > -1) {
                        iAll = iA;
                    }
                    if (iS > iAll) {
                        iAll = iS;
                    }
                    if (iM > iAll) {
                        iAll = iM;
                    }
                    if (iD > iAll) {
                        iAll = iD;
                    }

                    // Right after × or ÷ there is no operand, so nothing changes. On an empty
                    // expression, length - 1 is -1, which equals the -1 from lastIndexOf, so this
                    // branch also catches that case.
                    if (iM == expression.length() - 1 || iD == expression.length() - 1) {


                    } else if (iA == expression.length() - 1) {

                        // A trailing '+' or '-' is flipped to the other sign instead: "5+" becomes
                        // "5-", and "5-" becomes "5+".
                        expression.deleteCharAt(expression.length() - 1);
                        expression.append("-");


                    } else if (iS == expression.length() - 1) {

                        expression.deleteCharAt(expression.length() - 1);
                        expression.append("+");


                    } else {

                        if (expression.length() != 0) {
                            // "12+34" has '+' at 2, so "34" is cut off and re-added as "(-34)",
                            // giving "12+(-34)". A lone "7" becomes "(-7)".
                            lastOperand = expression.substring(iAll + 1, expression.length());
                            expression.delete(iAll + 1, expression.length());
                            expression.append("(-" + lastOperand + ")");
                        }
                        startNewNumber = false;

                    }
                } else {

                    //负数取反操作
                    startNewNumber = true;

                    //取到最后一个"(-"
                    // Unwrapping removes the last "(-" and then the last ')' after it, where MR has
                    // left one. "12+(-34)" returns to "12+34", and "12+(-9" to "12+9".
                    int wrapStart = expression.lastIndexOf("(-");

                    if (wrapStart != -1) {
                        expression.delete(wrapStart, wrapStart + 2);
                    }
                    //取到最后一个")"
                    int wrapEnd = expression.lastIndexOf(")");
                    // The ')' is removed only when it lies at or after the place where "(-" was.
                    // "(-3)+(-9" loses "(-" at 5 and becomes "(-3)+9", and the ')' at 3 stays.
                    if (wrapStart != -1 && wrapEnd >= wrapStart) {
                        expression.delete(wrapEnd, wrapEnd + 1);
                    }
                }


                // Every branch, including those that change nothing, redisplays expression and
                // re-sizes its text.
                inputBuffer = expression;
                inputField.setText(expression);
                inputField.setSelection(inputField.getText().length());
                //进行动态改变显示
                adjustInputTextSize();

                break;

            case R.id.iv_jia:
                resultDisplayed = false;
                appendOperator("+");
                break;
            case R.id.iv_jian:
                resultDisplayed = false;
                appendOperator("-");
                break;
            case R.id.iv_m0:
                resultDisplayed = false;
                // M- stores the last operand negated as "(-x)", and M+ stores it as typed. Each
                // one overwrites memoryValue rather than adding to it.
                storeMemory(false);
                break;
            case R.id.iv_m1:
                resultDisplayed = false;
                storeMemory(true);
                break;
            case R.id.iv_mc:
                resultDisplayed = false;
                // After MC, MR does nothing until the next M+ or M-.
                memoryValue = "";
                memoryIndicator.setVisibility(View.GONE);
                break;
            case R.id.iv_mr:
                resultDisplayed = false;
                // MR replaces the operand after the last operator with the memory text, so "3+4"
                // with memory "(-5)" becomes "3+(-5)". When the last operator is the '-' of a
                // wrap, "3+(-4)" with memory "9" becomes "3+(-9". The open bracket is then closed
                // by the next operator or by equals.
                replaceLastOperand(memoryValue);
                inputField.setText(expression);
                adjustInputTextSize();
                break;
        }
    }

    /**
     * Drops at most one trailing + - × ÷ or '.', so "5+" gives "5" and "5+." gives "5+". Null and
     * empty strings come back unchanged.
     */
    private String trimTrailingOperator(String string) {
        if (string != null && string.length() > 0) {
            if (string.substring(string.length() - 1).equals("+")
                    || string.substring(string.length() - 1).equals("-")
                    || string.substring(string.length() - 1).equals("×")
                    || string.substring(string.length() - 1).equals("×")
                    || string.substring(string.length() - 1).equals("÷")
                    || string.substring(string.length() - 1).equals(".")) {
                return string.substring(0, string.length() - 1);
            }
        }
        return string;
    }


    /**
     * Scans from the end for the last + - × ÷ and keeps the text up to and including it. Nothing
     * changes when there is no operator or the memory is empty, so MR cannot replace a lone
     * number.
     */
    private void replaceLastOperand(String string) {
        if (expression == null || expression.length() == 0) {
            return;
        }

        int operatorIndex = -1;
        for (int i = expression.length() - 1; i >= 0; i--) {
            if (expression.substring(i, i + 1).equals("+")
                    || expression.substring(i, i + 1).equals("-")
                    || expression.substring(i, i + 1).equals("×")
                    || expression.substring(i, i + 1).equals("÷")) {
                operatorIndex = i;
                break;
            }
        }

        if (operatorIndex != -1 && !string.equals("")) {
            expression = new StringBuilder(expression.substring(0, operatorIndex + 1) + string);
        }
    }

    /**
     * Stores the last operand into memory. An expression without an operator stores all of it. A
     * minus at the start or after '(' or an operator is the operand's sign, so "3+(-4)" stores
     * "(-4)" and "-6" stores "-6".
     * With `sign` false, the stored value is wrapped as "(-x)". Example: "3+4" with `sign` false
     * stores "(-4)".
     */
    private void storeMemory(boolean sign) {
        // On an empty expression, both the memory and the indicator keep their state.
        if (expression == null || expression.length() == 0) {
            return;
        }

        int operatorIndex = -1;
        for (int i = expression.length() - 1; i >= 0; i--) {
            if (expression.substring(i, i + 1).equals("+")
                    || (expression.substring(i, i + 1).equals("-") && i > 0 && "(+-×÷".indexOf(expression.charAt(i - 1)) == -1)
                    || expression.substring(i, i + 1).equals("×")
                    || expression.substring(i, i + 1).equals("÷")) {
                operatorIndex = i;
                break;
            }
        }

        if (operatorIndex == -1) {
            memoryValue = expression.toString();
            memoryIndicator.setVisibility(View.VISIBLE);
        } else {
            // An expression that ends in an operator has no operand. The indicator is hidden and
            // memoryValue keeps its earlier text.
            if (operatorIndex == expression.length() - 1) {
                memoryIndicator.setVisibility(View.GONE);
            } else {
                memoryValue = expression.substring(operatorIndex + 1);
                memoryIndicator.setVisibility(View.VISIBLE);
            }
        }

        if (!sign) {
            if (!memoryValue.equals("")) {
                memoryValue = "(" + "-" + memoryValue + ")";
            }
        }
    }

    /**
     * Sets startNewNumber true even for an empty expression, which it leaves alone, so an operator
     * never starts an expression. A second operator replaces a trailing one, so "5+" then × gives
     * "5×". Otherwise any '(' left open by MR is closed first, so "3+(-9" then + gives "3+(-9)+".
     */
    private void appendOperator(CharSequence string) {
        // Sized from the field's current text, before the operator is shown.
        adjustInputTextSize();

        startNewNumber = true;

        if (expression.length() == 0) {
            return;
        }

        if ('=' == expression.charAt(expression.length() - 1)) {
            expression.deleteCharAt(expression.length() - 1);
        }

        // The full-width '－' is also treated as a trailing operator and replaced.
        if ('+' == expression.charAt(expression.length() - 1) || '-' == expression.charAt(expression.length() - 1)
                || '－' == expression.charAt(expression.length() - 1) || '×' == expression.charAt(expression.length() - 1) || '÷' == expression.charAt(expression.length() - 1)) {
            expression.deleteCharAt(expression.length() - 1);
            expression.append(string);
            inputBuffer = expression;
            inputField.setText(expression);
            return;
        }
        //处理括号数量不匹配的问题
        if ('(' == expression.charAt(expression.length() - 1)) {
            //如果最后一个是取反完后的'('，那么就不管
        } else {
            //补齐缺少的')'
            int openCount = countOccurrences(String.valueOf(expression), "(");
            int closeCount = countOccurrences(String.valueOf(expression), ")");
            int rightCount = openCount - closeCount;
            for (int x = 0; x < rightCount; x++) {
                expression.append(")");
            }
        }


        expression.append(string);
        inputBuffer = expression;
        inputField.setText(expression);
    }


    /**
     * Returns true once the text after the last operator is 15 or more characters long, unless a
     * ')' closes it: the '-' of "(-x)" counts as that operator, and a closed operand takes no more
     * digits. This also updates `lastOperand`.
     */
    public boolean isOperandTooLong() {
        int iA = 0;
        int iS = 0;
        int iM = 0;
        int iD = 0;
        int iAll = -1;
        //取到最后一个操作符位置
        iA = expression.lastIndexOf("+");
        iS = expression.lastIndexOf("-");
        iM = expression.lastIndexOf("×");
        iD = expression.lastIndexOf("÷");

        if (iA > -1) {
            iAll = iA;
        }
        if (iS > iAll) {
            iAll = iS;
        }
        if (iM > iAll) {
            iAll = iM;
        }
        if (iD > iAll) {
            iAll = iD;
        }

        if (expression.length() != 0) {
            //取到操作符后的操作数
            lastOperand = expression.substring(iAll + 1, expression.length());
            // Fifteen digits, as in "123456789012345", return true, so appendInput and the sign
            // key ignore the press. "(-123456789012345)" ends in ')' and returns false.
            if (lastOperand.length() >= 15 && !lastOperand.endsWith(")")) {
                //长度达到15时不再处理
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    //结果移位动画
    private void showResultAnimation() {

        //动画切换后的常态 优化大小
        if (expression.length() > 16) {
            // The result field gets the same length bands as the input field, measured on the
            // result text in expression: above 16 characters s20, above 13 s28, above 10 s31,
            // otherwise s40.
            resultField.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.s20));
        } else if (expression.length() > 13) {
            resultField.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.s28));
        } else if (expression.length() > 10) {
            resultField.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.s31));
        } else {
            resultField.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.s40));
        }

        //隐藏输入项
        inputField.setVisibility(View.INVISIBLE);

        // Together over 200 ms, the result field slides up by d60 pixels and its text shrinks to
        // two thirds of the size chosen above.
        int translationY = -getResources().getDimensionPixelSize(R.dimen.d60);
        // getTextSize returns pixels, which matches the COMPLEX_UNIT_PX used in the update
        // listener. A 60 px size shrinks to 40 px.
        final int current = (int) resultField.getTextSize();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(current, current * 2 / 3);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                resultField.setTextSize(TypedValue.COMPLEX_UNIT_PX, value);
            }
        });
        // The slide always starts from translation 0, so each result begins at the field's resting
        // position.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(resultField, "translationY", 0, translationY);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(valueAnimator).with(objectAnimator);
        animatorSet.setDuration(200);
        animatorSet.start();
        // A listener added right after start() still gets onAnimationEnd, because the set runs on
        // later frames.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                //让输入项显示
                inputField.setVisibility(View.VISIBLE);

                // The input field reappears at the size its new text needs, then grows from half
                // scale to full in another 200 ms.
                adjustInputTextSize();

                ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(inputField, "scaleX", 0.5f, 1.0f);
                ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(inputField, "scaleY", 0.5f, 1.0f);
                AnimatorSet animatorSet1 = new AnimatorSet();
                animatorSet1.play(objectAnimator1).with(objectAnimator2);
                animatorSet1.setDuration(200);
                animatorSet1.start();

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Picks one of four dimension sizes from the input field's character count: more than 16 gives
     * s20, 14 to 16 s28, 11 to 13 s31, and up to 10 s40. It measures the field's current text, not
     * expression.
     */
    public void adjustInputTextSize() {

        //动画切换后的常态 优化大小
        if (inputField.length() > 16) {
            inputField.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.s20));
        } else if (inputField.length() > 13) {
            inputField.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.s28));
        } else if (inputField.length() > 10) {
            inputField.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.s31));
        } else {
            inputField.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.s40));
        }
    }


    /**
     * Right after equals, a digit starts a new expression holding only that digit, moves the
     * previous result to the result field and replays the result animation. At any other time, the
     * digit is appended.
     */
    private void appendInput(CharSequence string) {
        if (inputField.getText().toString().contains("=") || expression.toString().contains("=")) {
            expression = new StringBuilder();
        }
        //有百分号的情况下，不让添加数字了
        if (expression.length() != 0 && ("%").equals(expression.charAt(expression.length() - 1)))
        {
            return;
        }

        //是否判断位数太长了
        if (!resultDisplayed && isOperandTooLong()) {
            return;
        }

        //最后有括号的情况下 输入数字前 添加乘号
        if (expression.length() != 0 && ')' == expression.charAt(expression.length() - 1)) {
            expression.append("×");
        }

        if (resultDisplayed) {
            startNewNumber = true;
            resultField.setText(expression);
            expression = new StringBuilder(string);
            inputBuffer = expression;
            inputField.setText(expression);
            inputField.setSelection(inputField.getText().length());
            showResultAnimation();

        } else {
            startNewNumber = true;
            expression.append(string);
            inputBuffer = expression;
            inputField.setText(expression);
            inputField.setSelection(inputField.getText().length());
            adjustInputTextSize();
        }

        resultDisplayed = false;
    }

    public String evaluate(StringBuilder string) {
        //将×、÷替换为"*"、"/"
        String st = string.toString().replaceAll("×", "*").replaceAll("÷", "/");
        Expression expression = new Expression(st);
        //计算精度
        expression.setPrecision(32);
        return expression
                .eval()
                .toPlainString();
    }

    /**
     * 判断在String里面String出现的次数
     *
     * @param str    -- the String to check
     * @param subStr -- the String to check against the first input string
     * @return times -- the number of times subStr appears
     */
    public int countOccurrences(String str, String subStr) {
        int subStrCount = 0;
        int position = 0;
        // Each match advances the search by one character, so overlapping matches count: "aaa"
        // holds "aa" twice. Here it is only called with the single bracket characters.
        while ((position = str.indexOf(subStr, position)) >= 0) {
            subStrCount++;
            position += 1;
        }
        return subStrCount;
    }

    @Override
    public void onBackPressed() {
        // Back always triggers the "full_exit" placement and then asks. The activity finishes only
        // from the exit dialog's positive button.
        LifecycleTracker.triggerPlacement("full_exit");
        showExitDialog();
    }

    @SuppressLint("NewApi")
    private void showExitDialog() {
        View inflate = View.inflate(this, R.layout.dialog_exit, null);
        TextView yes = inflate.findViewById(R.id.yes);
        TextView no = inflate.findViewById(R.id.no);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                dialog.dismiss();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog = new AlertDialog.Builder(this, R.style.add_dialog).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.setContentView(inflate);
    }

    @Override
    protected void onPause() {
        // Each lifecycle callback runs the framework's handling first and then notifies
        // LifecycleTracker.
        super.onPause();
        LifecycleTracker.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        LifecycleTracker.onResume(this);
        if (paused) {
            paused = false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        LifecycleTracker.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LifecycleTracker.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LifecycleTracker.onDestroy();
    }

}
