/*
 * Validator that passes null and any non-empty Collection and fails only an empty one; setValue
 * stores the message MessageResolver builds from the Hinted annotation and the default, and
 * getValue returns it.
 */
package validation;

import java.util.Collection;

import app.annotations.Hinted;

import message.MessageResolver;

import constraint.Validator;

public class CollectionValidator
    implements Validator<Hinted, Collection>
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
    public boolean isValid(final Collection value) {
        if (value == null) {
            return true;
        }

        return value.size() > 0;
    }

}
