package com.melvero.mca.go.common.widgets.edittexts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import app.channel3.TextViewBindings;

/**
 * EditText that gets its decoration from TextDecorator in every constructor.
 */
public class DecoratorEditText extends EditText
{
    public DecoratorEditText(final Context context)
    {
        super(context);
        initAttributes(context, null);
    }

    public DecoratorEditText(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public DecoratorEditText(final Context context, final AttributeSet attrs, final int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(final Context context, final AttributeSet attrs)
    {
        // The font (text appearance) is applied first, then the attribute text. attrs is null when the
        // view is built in code.
        TextViewBindings.setTextAppearance(this, attrs);
        TextViewBindings.applyAttributeText(this, attrs);
    }
}
