/*
 * Validator that passes null and fails only a zero-length CharSequence, so whitespace-only text
 * passes; its message is resolved from the Hinted annotation and the default.
 */
package validation;

import app.annotations.Hinted;

import message.MessageResolver;

import constraint.Validator;

public class TextValidator
    implements Validator<Hinted, CharSequence>
{

    public String value;

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void setValue(final String defaultValue, final Hinted anno) {
        value = MessageResolver.resolve(anno, defaultValue);
    }

    @Override
    public boolean isValid(final CharSequence value) {
        if (value == null) {
            return true;
        }

        return value.length() > 0;
    }

}
