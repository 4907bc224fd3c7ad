package com.galrodor.d.a.f.guidance;

/**
 * A text value that is trimmed when set and treated as absent
 * when it has no content.
 */
public class OptionalText
{
    /** The literal value */
    private String value = null;

    
    /**
     * Set a default literal value for this text.
     * 
     * @param value default value
     */
    public OptionalText(String value)
    {
        // Goes through setValue, so the value is trimmed and a blank string becomes null.
        setValue(value);
    }
    
    /**
     * Default constructor.
     * No initial value.
     */
    public OptionalText()
    {
    }
    
    
    /**
     * Trim a string and turn it to null if it is empty.
     * 
     * @param part the string to process
     * @return the input string as is, with no leading or trailing white space,
     *         and made to null if it was empty or all white space.
     */
    private String normalize(String part)
    {
        // For example, "  left " gives "left", and "   " or "" gives null.
        if(part != null) {
            part = part.trim();
            return part.length() == 0 ? null : part;
        } else return null;
    }
    
    
    /**
     * Append a text field to a buffer.<br>
     * If this is not the first field, a separator string is appended first.
     *  
     * @param buffer receives the output
     * @param part the text to concatenate (unnormalized)
     * @param delim the text separator to insert between fields
     */
    private void appendPart(StringBuffer buffer, String part, String delim)
    {
        // Null or empty parts are skipped and add no delimiter.
        if(part != null && part.length() != 0) {
            if(buffer.length() > 0)
                buffer.append(delim);
            buffer.append(part);
        }
    }
    
    
    /**
     * Replace the current value with a given string.
     * White space is trimmed and the string is set to null if it has no
     * content. 
     * 
     * @param value the new value string
     */
    public void setValue(String value)
    {
        // After this call the value is either null or a non-empty trimmed string.
        this.value = normalize(value);
    }
    
    
    /**
     * Retrieve the value string.
     * 
     * @return a string representing the current value, or null if the string
     *         has no content.
     */
    public String getValue()
    {
        return value;
    }

    
    /**
     * Indicates if the text has a value.
     * 
     * @return true if the text has a value
     */
    public boolean hasValue()
    {
        return value != null;
    }
    
    
    /**
     * Utility method for building concatenated strings.
     * Append non-empty parts, separated by a delimiter string.<br>
     * Empty parts are omitted. The delimiter is added only if needed.
     * 
     * @param delim the text separator inserted between fields
     * @return the joined string
     */
    public String join(String delim)
    {
        StringBuffer buffer = new StringBuffer();
        
        // There is only one part, so the result is the value itself, or "" when there is none; the
        // delimiter is never added.
        appendPart(buffer, getValue(), delim);
        
        return buffer.toString();
    }
    
    
    /**
     * Get a descriptive string representation of this text. 
     */
    @Override
    public String toString()
    {
        // Gives an empty string, never null, when there is no value.
        return join(", ");
    }
}
