/*
 * Builds a CustomeInputView from an attribute set and checks that the label, hint, input type and
 * max length attributes reach the view.
 */
package com.hl.uhf

import android.text.InputType
import com.hl.uhf.views.widget.CustomeInputView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

@RunWith(AppTestRunner::class)
class CustomeInputViewTest {
    @Test
    fun xmlAttributesSetTheLabelHintInputTypeAndMaxLength() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.labelText, "Pmax")
            .addAttribute(R.attr.hint, "W")
            .addAttribute(R.attr.inputType, "number")
            .addAttribute(R.attr.maxLength, "4")
            .build()
        // The application context is enough here; no activity is started.
        val view = CustomeInputView(RuntimeEnvironment.getApplication(), attrs)
        assertEquals("Pmax", view.labelTextView.text.toString())
        assertEquals("W", view.getHint().toString())
        assertEquals(InputType.TYPE_CLASS_NUMBER, view.valueTextView.inputType)
        // maxLength 4 also limits text set in code: the six characters come back as their first
        // four, 1234.
        view.setValueText("123456")
        assertEquals("1234", view.getValueText().toString())
    }
}
