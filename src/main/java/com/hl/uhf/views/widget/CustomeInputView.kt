/*
 * Compound view that inflates a label TextView and a value TextView into itself and exposes
 * setters and getters for them. Every constructor calls init, which inflates through initLayout
 * first and then applies the optional styled attributes. Both TextViews are found by id on first
 * access and cached. setEnabled and the text watcher methods act on the value view only.
 */
package com.hl.uhf.views.widget

import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.RequiresApi
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.hl.uhf.R

open class CustomeInputView : ConstraintLayout {
    private var tvLabel: TextView? = null
    private var tvValue: TextView? = null

    constructor(context: Context) : super(context) {
        init(null, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(attrs, defStyleAttr, 0)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(attrs, defStyleAttr, defStyleRes)
    }

    /**
     * initLayout must run before the attributes are read, because labelTextView and valueTextView
     * look up children that exist only after inflation.
     */
    private fun init(attrs: AttributeSet?, defStyle: Int, defStyleRes :Int) {
        initLayout()
        if (attrs != null) {
            val array = context.obtainStyledAttributes(
                attrs,
                R.styleable.CustomeInputView, defStyle,defStyleRes
            )

            // label text
            if (array.hasValue(R.styleable.CustomeInputView_labelText)) {
                val text = array.getText(R.styleable.CustomeInputView_labelText)
                labelTextView.text = text
            }
            // value hint
            if (array.hasValue(R.styleable.CustomeInputView_hint)) {
                val text = array.getText(R.styleable.CustomeInputView_hint)
                valueTextView.hint = text
            }
            // value input type
            val inputType = array.getInt(R.styleable.CustomeInputView_inputType, 0)
            if (inputType != 0) {
                valueTextView.inputType = inputType
            }
            // value max length
            val maxLength = array.getInt(R.styleable.CustomeInputView_maxLength, -1)
            if (maxLength >= 0) {
                valueTextView.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
            }
            // The TypedArray must not be read after recycle, so every attribute is taken before
            // this call.
            array.recycle()
        }
    }
    /**
     * Subclasses may override this to inflate another layout, which must still contain the ids
     * tvLabel and tvValue.
     */
    protected open fun initLayout() {
        LayoutInflater.from(context).inflate(R.layout.layout_custome_input_view, this)
    }


    /**
     * When value is left out, the value view is set to an empty string.
     */
    fun setLabelAndValue(@StringRes label: Int, value: String? = "") {
        labelTextView.setText(label)
        valueTextView.setText(value)
    }


    fun setLabelAndValue(label: String, value: String? = "") {
        labelTextView.text = label
        valueTextView.text = value
    }


    /**
     * Only the value view follows the new state; the label view keeps its own enabled flag.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        valueTextView.isEnabled = enabled
    }

    fun getHint(): CharSequence {
        return valueTextView.hint
    }

    open fun getValueText(): CharSequence {
        return valueTextView.text
    }

    fun setLabelText(label: CharSequence? = "") {
        labelTextView.text = label
    }

    fun setLabelText( @StringRes label: Int) {
        labelTextView.setText(label)
    }

    fun setValueText(value: CharSequence? = "") {
        valueTextView.text = value
    }

    fun setValueText( @StringRes value: Int ) {
        valueTextView.setText( value)
    }

    fun setLabelTextSize(sizeSp: Float) {
        labelTextView.textSize = sizeSp
    }

    fun setValueTextSize(sizeSp: Float) {
        valueTextView.textSize = sizeSp
    }

    fun setLabelColor(@ColorInt color: Int) {
        labelTextView.setTextColor(color)
    }

    fun setLabelColor(colors: ColorStateList) {
        labelTextView.setTextColor(colors)
    }

    fun setValueColor(@ColorInt color: Int) {
        valueTextView.setTextColor(color)
    }

    fun setValueColor(colors: ColorStateList) {
        valueTextView.setTextColor(colors)
    }

    fun setHintTextColor(@ColorInt color: Int) {
        valueTextView.setHintTextColor(color)
    }

    fun setHintTextColor(colors: ColorStateList) {
        valueTextView.setHintTextColor(colors)
    }

    /**
     * Unlike clearValue, this also empties the label.
     */
    fun clearAll() {
        labelTextView.setText("")
        valueTextView.setText("")
    }

    fun clearValue() {
        valueTextView.setText("")
    }

    /**
     * Watchers are attached to the value view only, so changes to the label never reach them.
     */
    fun addTextChangedListener(textWatcher: TextWatcher) {
        valueTextView.addTextChangedListener(textWatcher)
    }

    fun removeTextChangedListener(textWatcher: TextWatcher) {
        valueTextView.removeTextChangedListener(textWatcher)
    }



    /**
     * The first read calls findViewById and caches the result, and later reads reuse it. If the
     * inflated layout has no view with this id, the !! throws.
     */
    val labelTextView: TextView get() {
        if (tvLabel == null) tvLabel = findViewById(R.id.tvLabel)
        return tvLabel!!
    }

    val valueTextView: TextView get() {
        if (tvValue == null) tvValue = findViewById(R.id.tvValue)
        return tvValue!!
    }
}
