/*
 * A LinearLayout with no added behaviour; the AttributeSet constructor lets layouts inflate it.
 */
package com.zalroro.baselibrary.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class CustomToolbar(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs)
