/*
 * Draws four boxed digit cells over a transparent 1×1 EditText that actually receives the keyboard
 * input. Each text change copies the typed digits into the boxes, marks the next empty box as
 * selected and places a blinking cursor bar in it; losing focus clears both. A Handler loop
 * toggles the cursor every 500 ms while the view is attached. Tapping the view focuses the hidden
 * field and asks for the soft keyboard, and getText and setText read and write that field
 * directly.
 */
package com.lanrotor.callchatbot.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanrotor.callchatbot.R;

public class OtpView extends FrameLayout {

    private LinearLayout container;
    private EditText etHidden;
    private TextView[] tvBoxes;
    private View[] cursorViews;

    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that builds the
     * view.
     */
    private final Handler cursorHandler = new Handler();
    private boolean isCursorVisible = true;

    /**
     * Reposts itself every 500 ms, so one post starts an endless loop that only removeCallbacks
     * ends.
     */
    private final Runnable cursorBlinkRunnable = new Runnable() {
        @Override
        public void run() {
            isCursorVisible = !isCursorVisible;
            updateCursorVisibility();
            cursorHandler.postDelayed(this, 500);
        }
    };

    public OtpView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public OtpView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OtpView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams clp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        clp.gravity = Gravity.CENTER;
        addView(container, clp);

        // The count 4 is repeated in the loops, the length filter and the position checks, so
        // changing the cell count means changing all of them.
        tvBoxes = new TextView[4];
        cursorViews = new View[4];
        
        float density = getResources().getDisplayMetrics().density;
        // Converts dp to pixels: at density 2.0 a box is 120 px square with 20 px margins on every
        // side.
        int boxSize = (int) (60 * density);
        int margin = (int) (10 * density);

        for (int i = 0; i < 4; i++) {
            FrameLayout boxContainer = new FrameLayout(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(boxSize, boxSize);
            lp.setMargins(margin, margin, margin, margin);
            boxContainer.setLayoutParams(lp);
            
            tvBoxes[i] = new TextView(context);
            FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            tvBoxes[i].setLayoutParams(tlp);
            tvBoxes[i].setBackgroundResource(R.drawable.otp_box_bg); 
            tvBoxes[i].setGravity(Gravity.CENTER);
            tvBoxes[i].setTextSize(24);
            tvBoxes[i].setTypeface(tvBoxes[i].getTypeface(), Typeface.BOLD);
            tvBoxes[i].setText("");
            tvBoxes[i].setTextColor(getResources().getColor(R.color.gray_text));
            
            boxContainer.addView(tvBoxes[i]);

            cursorViews[i] = new View(context);
            // A 2 dp by 24 dp bar centered over the cell's text, hidden until
            // updateCursorVisibility shows it.
            FrameLayout.LayoutParams clp2 = new FrameLayout.LayoutParams((int)(2 * density), (int)(24 * density));
            clp2.gravity = Gravity.CENTER;
            cursorViews[i].setLayoutParams(clp2);
            cursorViews[i].setBackgroundColor(getResources().getColor(R.color.light_blue)); 
            cursorViews[i].setVisibility(View.GONE);
            boxContainer.addView(cursorViews[i]);
            
            container.addView(boxContainer);
        }

        etHidden = new EditText(context);
        etHidden.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Caps the text at four characters, so every position read later lies in 0..4.
        etHidden.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        etHidden.setBackground(null);
        etHidden.setCursorVisible(false);
        // Invisible but still focusable and typed into; the boxes only mirror its text.
        etHidden.setAlpha(0f);
        
        FrameLayout.LayoutParams hp = new FrameLayout.LayoutParams(1, 1);
        addView(etHidden, hp);

        // Tapping the view moves focus to the hidden field and then requests the soft keyboard for
        // it.
        setOnClickListener(v -> {
            etHidden.requestFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(etHidden, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        // Runs after etHidden exists, because updateHighlight reads its text and focus; the blink
        // loop posted here is removed and reposted on attach.
        setupTextSync();
        updateHighlight(0);
        cursorHandler.post(cursorBlinkRunnable);


    }

    private void setupTextSync() {
        etHidden.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: typing 12 fills boxes 0 and 1 in dark blue, blanks 2 and 3 in gray, and
                // moves the highlight to index 2.
                String text = s.toString();
                for (int i = 0; i < 4; i++) {
                    if (i < text.length()) {
                        tvBoxes[i].setText(String.valueOf(text.charAt(i)));
                        tvBoxes[i].setTextColor(getResources().getColor(R.color.dark_blue));
                    } else {
                        tvBoxes[i].setText("");
                        tvBoxes[i].setTextColor(getResources().getColor(R.color.gray_text));
                    }
                }
                updateHighlight(text.length());
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // On blur, clearHighlights unselects every box and, with focus gone, hides every cursor
        // bar.
        etHidden.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                updateHighlight(etHidden.getText().length());
            } else {
                clearHighlights();
            }
        });
    }

    private void updateHighlight(int position) {
        clearHighlights();
        // When all four digits are in, position is 4, so no box is selected and the index stays in
        // bounds.
        if (position < 4) {
            tvBoxes[position].setSelected(true);
        }
        updateCursorVisibility();
    }

    private void updateCursorVisibility() {
        // Reads the position from the text rather than from a caller, so blink ticks and edits
        // agree on the cell.
        int position = etHidden.getText().length();
        boolean hasFocus = etHidden.hasFocus();
        
        for (int i = 0; i < 4; i++) {
            // Show cursor if it's the current position and we have focus
            if (i == position && hasFocus && isCursorVisible) {
                if (position < 4) {
                    cursorViews[i].setVisibility(View.VISIBLE);
                } else {
                    cursorViews[i].setVisibility(View.GONE);
                }
            } else {
                cursorViews[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Also refreshes the cursor, so a caller using this alone still gets a consistent bar.
     */
    private void clearHighlights() {
        for (TextView tv : tvBoxes) {
            tv.setSelected(false);
        }
        updateCursorVisibility();
    }

    /**
     * Zero to four characters; a partly filled code is returned as is.
     */
    public String getText() {
        return etHidden.getText().toString();
    }

    public void setText(String text) {
        // Goes through the TextWatcher, so boxes and highlight update; the length filter cuts
        // longer strings to four characters.
        etHidden.setText(text);
    }

    /** Restarts the blink that onDetachedFromWindow stops; the removal keeps a single loop. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        cursorHandler.removeCallbacks(cursorBlinkRunnable);
        cursorHandler.post(cursorBlinkRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the loop so no ticks run while the view is detached.
        cursorHandler.removeCallbacks(cursorBlinkRunnable);
    }
}
