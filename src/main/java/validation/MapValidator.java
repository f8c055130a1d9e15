/*
 * Validator that passes null and any non-empty Map and fails only an empty one; its message is
 * resolved by MessageResolver from the Hinted annotation and the default.
 */
package validation;

import java.util.Map;

import app.annotations.Hinted;

import message.MessageResolver;

import constraint.Validator;

public class MapValidator
    implements Validator<Hinted, Map>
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
    public boolean isValid(final Map value) {
        if (value == null) {
            return true;
        }

        return value.size() > 0;
    }

}
