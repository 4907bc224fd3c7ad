package com.galrodor.d.a.f.guidance;

import java.util.Vector;

/**
 * Ordered list of instructions, kept in the order they were added. Duplicates and null entries are
 * stored as given.
 */
public class InstructionList
{
    private Vector items = new Vector();
    
    /**
     * Get the number of instructions.
     * 
     * @return the number of instructions
     */
    public int size()
    {
        return items.size();
    }
    
    
    /**
     * Get the instruction at the indicated index.
     * 
     * @param index an index, must not be negative and must be smaller than the
     *            size of the instruction list
     * @return the corresponding instruction
     */
    public Instruction2 get(int index)
    {
        // elementAt throws ArrayIndexOutOfBoundsException outside 0..size()-1. The cast holds
        // because add accepts only Instruction2.
        return (Instruction2) items.elementAt(index);
    }
    
    
    /**
     * Add an instruction to the end of the list.
     *  
     * @param instruction the instruction to add
     */
    public void add(Instruction2 instruction)
    {
        items.addElement(instruction);
    }
    
    
    /**
     * Produce a string representation of this list.
     * 
     * @return a string representation of all instructions in this list
     */
    @Override
    public String toString()
    {
        String text = "";
        int count = items.size();
        for(int index = 0; index < count; index++)
            text += index + ": " + get(index).toString() + "\n";
        return text;
    }
}
