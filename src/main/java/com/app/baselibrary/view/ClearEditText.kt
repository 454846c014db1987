/*
 * A text field whose clear icon sits in the right compound-drawable slot and shows only while the
 * field is focused and holds text. Every text or focus change recomputes the icon, and a touch
 * released over the icon empties the field. An optional callback receives each text change.
 */
package com.app.baselibrary.view

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatEditText
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * An EditText with a clear button at its right end, shown while it has focus and text; a tap on
 * the button empties the field. setOnTextChangeListener hears every change of the text.
 */
class ClearEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        AppCompatEditText(context, attrs) {

    private var clearDrawable: Drawable? = null
    private var onTextChange: ((CharSequence?) -> Unit)? = null

    init {
        val drawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel)!!
        // The icon is 1.5 times the text size, so 20px text gives a 30px square.
        // setCompoundDrawables needs these explicit bounds.
        val size = (textSize * 1.5f).toInt()
        drawable.setBounds(0, 0, size, size)
        clearDrawable = drawable
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateClearIcon()
                onTextChange?.invoke(s)
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        updateClearIcon()
    }

    fun setOnTextChangeListener(listener: (CharSequence?) -> Unit) {
        onTextChange = listener
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        updateClearIcon()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // totalPaddingRight includes the icon's width, so only a release at the icon's area on the
        // right edge counts, and only while the icon is showing.
        if (event.action == MotionEvent.ACTION_UP && compoundDrawables[2] != null
                && event.x >= width - totalPaddingRight) {
            // Emptying the text fires onTextChanged, which hides the icon and notifies the
            // listener.
            setText("")
            return true
        }
        return super.onTouchEvent(event)
    }

    private fun updateClearIcon() {
        val drawables = compoundDrawables
        val show = hasFocus() && !text.isNullOrEmpty()
        // The other three slots are passed through unchanged, so only the right drawable changes.
        setCompoundDrawables(drawables[0], drawables[1], if (show) clearDrawable else null, drawables[3])
    }
}
