/*
 * An in-app keyboard that types into a WebView page by calling the page's JavaScript insert and
 * del functions, bypassing the system input method. attachToWebView must run first: it builds the
 * number, letter and symbol layouts, wires the hide button, hides the system soft keyboard and
 * shows the panel with digits. The character keys are re-scrambled whenever a layout is shown,
 * while function keys keep their place. onKey turns special codes into layout switches, reports
 * each switch through KeyboardChangeListener, and sends every other code to the page as one
 * character.
 */
package com.telvavo.adouble.aidr.ui.view;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.Keyboard.Key;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.telvavo.adouble.aidr.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class MyKeyBoardViewWeb extends KeyboardView implements KeyboardView.OnKeyboardActionListener {

    /**
     * Set only by attachToWebView; insertIntoWebView and deleteFromWebView use it without a null
     * check.
     */
    WebView webView;
    /**
     * panel is shown and hidden together with this view; scrollContainer runs ShowPanelTask and is
     * scrolled back by restoreScroll.
     */
    ViewGroup panel, scrollContainer;
    private TextView hideKeyboardButton;

    /**
     * restoreScroll scrolls back by this many pixels plus 32dp, and does nothing while the value
     * is 0 or less.
     */
    int scrollOffset = 0;

    private Keyboard symbolKeyboard;// 符号键盘
    private Keyboard numberKeyboard;// 数字键盘
    private Keyboard letterKeyboard;// 小写字母键盘

    public interface KeyboardChangeListener{
        void onModeChanged(String text);
    }

    /**
     * onKey calls this without a null check whenever a mode key is pressed, so it must be set
     * before the keyboard is used.
     */
    public KeyboardChangeListener changeListener;

    /**
     * Read by setUppercase, and by assignRandomKeys to choose between A and a as the first letter
     * it hands out.
     */
    private boolean uppercase = false;// 是否点击了大写

    public MyKeyBoardViewWeb(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeyboardChangeListener(KeyboardChangeListener listener){
        this.changeListener = listener;
    }

    /**
     * 在webview中插入内容
     *
     * @param stringValue
     */
    private void insertIntoWebView(String stringValue) {
        // The loaded page must define a global insert function. The text sits inside single quotes
        // in the URL, which is why onKey escapes quotes and backslashes first.
        webView.loadUrl("javascript:insert('" + stringValue + "')");
    }

    /**
     * webview中退格
     */
    private void deleteFromWebView() {
        webView.loadUrl("javascript:del()");
    }








    /**
     * 切换大小写
     *
     * @param uppercase
     */
    private void setUppercase(boolean uppercase) {
        this.uppercase = uppercase;
        List<Key> keys = letterKeyboard.getKeys();
        for (Key key : keys) {
            if (key.label != null && isLetter(key.label.toString())) {
                if (this.uppercase) {
                    key.label = key.label.toString().toUpperCase();
                    // Letter codes move by 32, the ASCII gap between 'a' (97) and 'A' (65), in
                    // step with the label's case.
                    key.codes[0] = key.codes[0] - 32;
                } else {
                    key.label = key.label.toString().toLowerCase();
                    key.codes[0] = key.codes[0] + 32;
                }
            } else {
                // The shift key's label swaps between 小写 and 大写 on every call, whatever case is
                // being set.
                if (key.label != null && key.label.toString().equals("小写")) {
                    key.label = "大写";

                } else if (key.label != null && key.label.toString().equals("大写")) {
                    key.label = "小写";

                }
            }
        }
    }

    /**
     * 切换成数字键盘
     */
    private void showNumberKeyboard() {
        // attachToWebView already builds all three layouts, so this lazy build matters only if the
        // method runs before it.
        if (numberKeyboard == null) {
            numberKeyboard = new Keyboard(getContext(), R.xml.symbols_number);
        }
        // The layout is reshuffled on every switch, so returning to it gives a new arrangement.
        shuffleKeyLabels(numberKeyboard);
        setKeyboard(numberKeyboard);
    }

    /**
     * 切换成小写键盘
     */
    private void showLetterKeyboard() {
        if (letterKeyboard == null) {
            letterKeyboard = new Keyboard(getContext(), R.xml.symbols_letter);
        }
        shuffleKeyLabels(letterKeyboard);
        setKeyboard(letterKeyboard);
    }

    /**
     * 切换成符号键盘
     */
    private void showSymbolKeyboard() {
        if (symbolKeyboard == null) {
            symbolKeyboard = new Keyboard(getContext(), R.xml.symbols_symbol);
        }
        shuffleKeyLabels(symbolKeyboard);
        setKeyboard(symbolKeyboard);
    }

    public MyKeyBoardViewWeb(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void postShowPanel(int posY) {
        // Posting runs ShowPanelTask later on the UI thread, after showPanel has finished making
        // the panel and this view visible.
        scrollContainer.post(new ShowPanelTask(this, posY));
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }


    /**
     * 键盘数字、字母、特殊符号随机排布混乱
     * @param keyboard
     */
    private void shuffleKeyLabels(Keyboard keyboard) {
        // Only keys with a label and an eligible code take part, so function keys with negative
        // codes, and the space key, stay where they are.
        List<Key> keysList = keyboard.getKeys();
        List<Key> keys = new ArrayList<Key>();
        for(int i=0;i<keysList.size();i++){
            if(keysList.get(i).label!=null&&isValidKey(keysList.get(i))){
                keys.add(keysList.get(i));
            }

        }

        int size = keys.size();
        ArrayList<KeyCodeLabel> list = new ArrayList<>();
        // The code and label pairs are copied out first, so keys can be overwritten while the pool
        // is still being drawn from.
        for(int i=0;i<size;i++){
            list.add(new KeyCodeLabel(keys.get(i).codes[0], keys.get(i).label+""));
        }

        Random random = new Random();
        // Works from the last key down, and each key draws from the pairs still left. With 3 keys,
        // key 2 picks from 3 pairs, key 1 from 2, and key 0 takes the last one.
        for(int i=size-1;i>=0;i--){
            // 返回位于 0（包括）和 指定值（不包括）之间的 int 值
            KeyCodeLabel codeLabel = list.get(random.nextInt(i+1));

            keys.get(i).label = codeLabel.getLabel();
            keys.get(i).codes[0] = codeLabel.getCode();
            // KeyCodeLabel does not override equals, so this removes the exact instance drawn,
            // even when two pairs share a label.
            list.remove(codeLabel);
        }
    }

    /**
     * Holds a key's code and label apart from the Key, so they can be dealt back out after
     * shuffling.
     */
    private class KeyCodeLabel{
        private int code;
        private String label="";

        public KeyCodeLabel(int code, String label) {
            super();
            this.code = code;
            this.label = label;
        }

        public int getCode() {
            return code;
        }

        public String getLabel() {
            return label;
        }

        @Override
        public String toString() {
            return "lable="+label;
        }
    }


    /**
     * Unlike the mode switches, the first number layout is refilled by assignRandomKeys instead of
     * shuffled. Key previews are turned off, and this view registers itself to receive key events.
     */
    private void showPanel(int posY) {
        assignRandomKeys(numberKeyboard);
        setKeyboard(numberKeyboard);
        setEnabled(true);
        setPreviewEnabled(false);
        postShowPanel(posY);
        panel.setVisibility(VISIBLE);
        this.setVisibility(VISIBLE);
        setOnKeyboardActionListener(this);
    }

    /**
     * The cast truncates: 32dp at density 2.5 is 80px, and 10.5dp at density 1.5 gives 15.75,
     * which becomes 15.
     */
    public static int dpToPx(Context context, float dip) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Sets webView, panel and scrollContainer, which the rest of the class uses unchecked.
     * keyboardContainer must contain a TextView with id hide_keyboard_btn.
     */
    public void attachToWebView(WebView wv, int posY, ViewGroup scrollView,
                                ViewGroup keyboardContainer) {

        if (numberKeyboard == null) {
            numberKeyboard = new Keyboard(getContext(), R.xml.symbols_number);
        }

        if (letterKeyboard == null) {
            letterKeyboard = new Keyboard(getContext(), R.xml.symbols_letter);
        }

        if (symbolKeyboard == null) {
            symbolKeyboard = new Keyboard(getContext(), R.xml.symbols_symbol);
        }

        webView = wv;
        panel = keyboardContainer;
        scrollContainer = scrollView;
        hideKeyboardButton = (TextView) keyboardContainer.findViewById(R.id.hide_keyboard_btn);
        hideKeyboardButton.setOnClickListener(new KeyboardClickListener(this));
        hideSoftInput();
        showPanel(posY);
    }

    /**
     * 取消系统的软键盘
     */
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The context must be an Activity that currently has a focused view, because
        // getCurrentFocus() is dereferenced directly.
        imm.hideSoftInputFromWindow(((Activity) getContext()).getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        switch (primaryCode) {
            case Keyboard.KEYCODE_SHIFT:
                setUppercase(!uppercase);
                // The letter layout is set again after setUppercase because its key labels and
                // codes were changed in place.
                setKeyboard(letterKeyboard);
                break;
            case Keyboard.KEYCODE_DELETE:
                deleteFromWebView();
                break;
            case Keyboard.KEYCODE_ALT:
                showSymbolKeyboard();
                changeListener.onModeChanged("符号键盘");
                break;
            case Keyboard.KEYCODE_DONE:
            case Keyboard.KEYCODE_CANCEL:
                hidePanel();
                break;
            // -90001 is not a framework constant, so it must match the code of the letter-switch
            // key in the layout XML.
            case -90001:
                showLetterKeyboard();
                changeListener.onModeChanged("字母键盘");
                break;
            case Keyboard.KEYCODE_MODE_CHANGE:
                showNumberKeyboard();
                changeListener.onModeChanged("数字键盘");
                break;
            default:
                // Every other code is cast to a char, so 97 sends "a" and 48 sends "0".
                char code = (char) primaryCode;
                String stringValue = Character.toString(code);

                // A typed ' becomes \' so the call reads insert('\'') and the JavaScript string
                // literal closes where it should.
                if (stringValue.equals("\\") || stringValue.equals("'")) {
                    stringValue = "\\" + stringValue;
                }
                insertIntoWebView(stringValue);
                break;
        }
    }

    /**
     * 键盘数字乱序随机分布
     * @param keyboard
     */
    private void assignRandomKeys(Keyboard keyboard) {
        // Replaces key values with a fresh set instead of shuffling the current ones. A layout
        // with more than 10 eligible keys gets consecutive letters starting at a or A; otherwise
        // it gets digits starting at 0.
        List<Key> keysList = keyboard.getKeys();
        List<Key> keys = new ArrayList<Key>();
        for(int i=0;i<keysList.size();i++){
            if(keysList.get(i).label!=null&&isValidKey(keysList.get(i))){
                keys.add(keysList.get(i));
            }

        }

        int length = keys.size();

        List<KeyCodeLabel> list = new ArrayList<KeyCodeLabel>();
        LinkedList<KeyCodeLabel> pool = new LinkedList<KeyCodeLabel>();

        // The number pad's 10 keys get 0–9 (codes 48–57), while a 26-key layout gets a–z.
        if (length>10){
            for (int i=0;i<length;i++){
                if(uppercase){
                    pool.add(new KeyCodeLabel(65+i,String.valueOf((char)(65+i))));
                }else{
                    pool.add(new KeyCodeLabel(97+i,String.valueOf((char)(97+i))));
                }
            }
        }else {
            for (int i = 0; i < length; i++) {
                pool.add(new KeyCodeLabel(48 + i, i + ""));
            }
        }

        Random random = new Random();
        // Pass i picks a random index among the length − i entries left in pool and removes it, so
        // each value is used exactly once.
        for (int i = 0; i < length; i++) {
            // 返回位于 0（包括）和 指定值（不包括）之间的 int 值
            int num = random.nextInt(length - i);
            //写入新的数组并去掉已经写入的元素
            list.add(new KeyCodeLabel(pool.get(num).getCode(), pool.get(num).getLabel()));
            pool.remove(num);
        }

        // Keys are filled in draw order: key i gets the code and label of the i-th draw.
        for(int i=0;i<keys.size();i++){
            keys.get(i).label = list.get(i).getLabel();
            keys.get(i).codes[0] = list.get(i).getCode();
        }

    }



    /**
     * keyboard的按键过滤
     * @param key
     * @return
     */
    private boolean isValidKey(Key key) {
        // Negative codes cover the framework function keys and -90001. Code 32 is space, which is
        // kept out of shuffling.
        return key.codes[0] >= 0 && key.codes[0] != 32;
    }

    private boolean isLetter(String str) {
        String wordStr = "abcdefghijklmnopqrstuvwxyz";
        // indexOf matches any run of the alphabet, so "ab" or an empty label also counts as a
        // letter, while "1" or "ba" does not.
        if (wordStr.indexOf(str.toLowerCase()) > -1) {
            return true;
        }
            return false;
    }


    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeUp() {
    }

    /**
     * Does nothing if the panel is already hidden, so the scroll is undone at most once per show.
     */
    public void hidePanel() {
        if (getVisibility() == View.VISIBLE) {
            panel.setVisibility(View.GONE);
            this.setVisibility(GONE);
            restoreScroll();
        }
    }

    private void restoreScroll() {
        // The container scrolls back by the offset plus 32dp. For example, an offset of 200px at
        // density 2 scrolls by -(200 + 64) = -264.
        if (scrollOffset > 0) {
            scrollContainer
                    .scrollBy(0,
                            -(scrollOffset + dpToPx(getContext(), 32)));
        }
    }
}
