/*
 * Adds a tap-to-toggle eye icon to a password field, drawn as the right compound drawable.
 * onTouchEvent flips the visible flag when a touch is released over the right padding area.
 * updateVisibility then applies the flag in three ways: it sets the transformation method, sets
 * the icon's alpha, and places the icon. The constructor calls updateVisibility once, so the field
 * starts masked.
 */
package com.app.baselibrary.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatEditText
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * A password field with an eye button at its right end: a tap shows the password as plain text,
 * another tap hides it again (the button is dimmed while hidden). Starts hidden.
 */
class TogglePasswordVisibilityEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        AppCompatEditText(context, attrs) {

    private var visible = false
    /**
     * mutate() gives this view its own drawable state, so changing the alpha here does not dim the
     * same icon shown elsewhere.
     */
    private val toggleDrawable: Drawable =
            ContextCompat.getDrawable(context, android.R.drawable.ic_menu_view)!!.mutate()

    init {
        // The icon is 1.5 times the text size; a 20 px text size gives a 30 px square.
        // setCompoundDrawables draws a drawable at the bounds it already has, so the bounds must
        // be set first.
        val size = (textSize * 1.5f).toInt()
        toggleDrawable.setBounds(0, 0, size, size)
        updateVisibility()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The check covers the right compound drawable, its padding and the view's right padding.
        // Only the release toggles, and returning true consumes it.
        if (event.action == MotionEvent.ACTION_UP && event.x >= width - totalPaddingRight) {
            visible = !visible
            updateVisibility()
            return true
        }
        return super.onTouchEvent(event)
    }

    private fun updateVisibility() {
        // Changing the transformation method can move the cursor, so its position is saved here
        // and restored at the end. The value is -1 when there is no selection, and then nothing is
        // restored.
        val selection = selectionEnd
        transformationMethod = if (visible) HideReturnsTransformationMethod.getInstance()
        else PasswordTransformationMethod.getInstance()
        toggleDrawable.alpha = if (visible) 255 else 100
        val drawables = compoundDrawables
        // Keeps the left, top and bottom drawables as they were and replaces only the right one.
        setCompoundDrawables(drawables[0], drawables[1], toggleDrawable, drawables[3])
        if (selection >= 0) setSelection(selection)
    }
}
