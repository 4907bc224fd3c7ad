package com.galrodor.d.a.f.guidance;

/**
 *  Shortcut char mnemonic for code or parent group string.
 */
class Shortcut
{
    /** Parent node string */
    String parents;
    
    /** Shortcut character */
    char shortcut;
    
    
    /**
     * Pairs one character with the parent string it stands for.
     */
    public Shortcut(char shortcut, String parents)
    {
        this.shortcut = (char) shortcut;
        this.parents = parents;
    }
    
    
    @Override
    public String toString()
    {
        return "shortcut='" + shortcut + "', parents=\"" + parents + "\"";
    }
}
