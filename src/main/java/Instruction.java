/**
 * One quest condition or action as read by Quest.readAction: a type and its parameters.
 */
public final class Instruction {
    /**
     * All four arrays are null until Quest.readAction sets them.
     */
    public byte type;
    public short[] shorts;
    public int[] ints;
    public boolean[] bools;
    public byte[] bytes;
}
