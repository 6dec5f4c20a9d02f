package me.regexp;

/**
 * A class that encapsulates a compiled regular expression program.
 */

public class REProgram
{

    /**
     * The regular expression program's instructions.
     */
    char[] instructions;

    /**
     * The current size of the regular expression program.
     */
    int instructionLength;

    /**
     * A string that must occur in any string matching this regular expression.
     */
    char[] prefix;

    /**
     * Regular expression flags.
     */
    int flags;

    /**
     * Special character type index, or -1 if no special type.
     */
    int type = -1;

    /**
     * Constructs a regular expression program with a special character type.
     * 
     * @param type
     *            a special character type index, or -1 if none
     * @param instructions
     *            the regular expression pattern
     */
    public REProgram(int type, char[] instructions)
    {
        // The delegated constructor resets flags and prefix but never touches type, so this value
        // survives it.
        this(instructions, instructions.length);
        this.type = type;
    }

    /**
     * Constructs a regular expression program from a character array.
     * 
     * @param instructions
     *            the regular expression pattern
     */
    public REProgram(char[] instructions)
    {
        this(instructions, instructions.length);
    }

    /**
     * Constructs a regular expression program from an array of instructions and the current valid number of
     * instructions.
     * 
     * @param instructions
     *            an array of instructions
     * @param lenInstructions
     *            the number of instructions that are valid
     */
    public REProgram(char[] instructions, int lenInstructions)
    {
        setInstructions(instructions, lenInstructions);
    }

    /**
     * Returns the current instructions in the program.
     * 
     * @return the regular expression pattern instructions
     */
    public char[] getInstructions()
    {
        // Returns null rather than an empty array when the program is empty. The copy holds only
        // the first instructionLength chars, so changes to the result do not reach the program.
        char[] instructions = null;

        if (this.instructionLength != 0)
        {
            instructions = new char[this.instructionLength];
            System.arraycopy(this.instructions, 0, instructions, 0, this.instructionLength);
        }

        return instructions;
    }

    /**
     * Returns this regular expression's prefix if one exists, or null if not.
     * 
     * @return a string that must occur in any text matching this expression--null if none exists
     */
    public char[] getPrefix()
    {
        // The caller gets a copy, and null when no prefix was found.
        char[] prefix = null;

        if (this.prefix != null)
        {
            prefix = new char[this.prefix.length];
            System.arraycopy(this.prefix, 0, prefix, 0, this.prefix.length);
        }

        return prefix;
    }

    /**
     * Sets the regular expression program's instructions. Invoked by the regular expression compiler. This method
     * should not be called by user code.
     * 
     * @param instructions
     *            the regular expression pattern
     * @param lenInstructions
     *            the number of instructions that are valid
     */
    public void setInstructions(char[] instructions, int lenInstructions)
    {
        // Flags and prefix are cleared before parsing, so reusing this object for a new program
        // keeps nothing from the previous one.
        this.instructions = instructions;
        this.instructionLength = lenInstructions;
        this.flags = 0;
        this.prefix = null;

        if (instructions == null || lenInstructions == 0)
        {
            return;
        }

        // Get flags and/or prefix

        int offset = 0;

        // The header is inspected only when the program starts with a '|' node whose char at index
        // 2 points at an 'E' node. A following '^' node sets flag bit 2, and an 'A' node supplies
        // the prefix.
        if ((lenInstructions >= 3) && (instructions[offset + 0] == '|'))
        {
            short regNum = (short) instructions[offset + 2];

            if (instructions[offset + regNum] == 'E' && lenInstructions >= 6)
            {
                if (instructions[offset + 3] == '^'){

                	// set bol flag
                	this.flags |= 2;
                	

                }else if(instructions[offset + 3] == 'A'){

                	// get prefix
                	this.prefix = new char[instructions[offset + 4]];
                	// The prefix length is read from index 4 and its chars start at index 6. For
                	// example, a 3 at index 4 copies indexes 6, 7 and 8.
                	System.arraycopy(instructions, offset + 6, this.prefix, 0, this.prefix.length);
                	
                }
                

             
            }
        }

        // Get program's type flags

        while (offset < lenInstructions)
        {

            // Every node has a 3-char header. '[' also skips twice the count at offset+1, and 'A'
            // skips that count. For example, '[' with count 2 advances 4 + 3 = 7.
            switch (instructions[offset + 0])
            {

                case 0x23: // '#'
                /* '#' */
                    this.flags |= 1;
                    // The first '#' sets flag bit 1 and ends the scan.
                    return;

                case 0x5b: // '['
                /* '[' */
                    offset += instructions[offset + 1] * 2;
                    break;

                case 0x41: // 'A'
                /* 'A' */
                    offset += instructions[offset + 1];
                    break;
              
            }

            offset += 3;
        }
    }

}
