import javax.microedition.lcdui.Graphics;

/**
 * Map object whose behaviour is chosen by kind: the constructors fill commands and the animation,
 * tick runs the matching ActorLogic update each frame, and drawSelf renders it, with kind 18 also
 * showing an exit prompt.
 */
public final class Actor extends Sprite2 {

    public boolean enabled;
    public int stage;
    /**
     * Set by rollItem to one of candidateIds; stays 0 until then.
     */
    public short selectedId;
    /**
     * Per-kind data list; for kinds 18, 50 and 51 its first entry picks the image or frame, and
     * the step methods below add or drop the value 1.
     */
    public int[] commands;
    public short[] candidateIds;
    /**
     * Only the second constructor sets this; the first leaves it null.
     */
    public int[][] branches;
    /** Game.flagTable row this actor holds (-1 none); removable: drop it once its one-shot animation ends. */
    public int slot = -1;
    public boolean removable;

    /**
     * Goes through initCommands, so for kinds 10 to 13 the passed array is ignored in favour of
     * fixed lists, and for kind 42 and any unlisted kind commands stays null.
     */
    public Actor( int startX, int startY, short kind, int[] commands ) {
        this.enabled = false;
        this.branches = null;
        this.kind = kind;
        this.posX = startX;
        this.posY = startY;
        this.initCommands( commands );
    }

    /**
     * Skips initCommands, so no animation or frame is set here and candidateIds stays null, which
     * rollItem cannot work with.
     */
    public Actor( int startX, int startY, short kind, int[][] branches, int[] commands ) {
        this.enabled = false;
        this.commands = commands;
        this.kind = kind;
        this.posX = startX;
        this.posY = startY;
        this.branches = branches;
    }

    private void initCommands( int[] source ) {
        switch ( this.kind ) {
            case 10:
                this.candidateIds = new short[] { 100 };
                this.commands = new int[] { 0, 1, 5 };
                break;
            case 11:
                this.candidateIds = new short[] { 103 };
                this.commands = new int[] { 0, 1, 7, 4 };
                break;
            case 12:
                this.candidateIds = new short[] { 101 };
                this.commands = new int[] { 0, 1, 2 };
                break;
            case 13:
                this.candidateIds = new short[] { 102 };
                this.commands = new int[] { 0, 1, 3, 8 };
                break;
            case 18:
                this.commands = source;
                this.stage = 0;
                // Reads commands[0], so kind 18 needs a non-empty array; the alternate image is
                // used in world 2 or when that entry is 4.
                if ( Game.getWorld( Game.levelId ) != 2 && this.commands[0] != 4 ) {
                    this.setAnimation( Game.doorImage );
                } else {
                    this.setAnimation( Game.heidongImage );
                }
                break;
            case 41:
                this.commands = source;
                this.setAnimation( Game.eventAnimations[8] );
                break;
            case 42:
                this.setAnimation( Game.eventAnimations[1] );
                break;
            case 50:
                this.commands = source;
                // Stage doubles as the frame index: an entry of 103 gives stage and frame 3.
                this.stage = this.commands[0] - 100;
                this.setAnimation( Game.kind50Graphic );
                this.setFrame( this.stage );
                break;
            case 51:
                this.commands = source;
                // Unlike kind 50, the entry is used as the frame without an offset.
                this.stage = this.commands[0];
                this.setAnimation( Game.kind51Graphic );
                this.setFrame( this.stage );
                break;
            case 53:
                this.commands = source;
                break;
            default:
                break;
        }

    }

    /**
     * Kinds 0, 52 and 53 draw nothing; kind 18 is hidden when commands[0] is 8, and otherwise
     * draws its sprite and, while Game.pendingExit[0] is 1, a centred prompt on top, chosen by
     * whether pendingExit[1] is 4 or the matching exit's first entry is 99.
     */
    public final void drawSelf( Graphics graphics ) {
        int drawX = this.screenX();
        int drawY = this.screenY();
        switch ( this.kind ) {
            case 0:
                return;
            case 18:
                if ( this.commands[0] == 8 ) {
                    break;
                }

                this.drawAt( graphics, drawX, drawY );
                if ( Game.pendingExit[0] == 1 ) {
                    if ( Game.pendingExit[1] == 4 ) {
                        Game.drawText( graphics, "\u6309\u786e\u8ba4\u8fdb\u5165\u91cc\u4e16\u754c", 120, 160, 17, 16777215, 144872 );
                        return;
                    }

                    if ( Game.exitInfo( Game.levelId, Game.pendingExit[1] )[0] == 99 ) {
                        Game.drawText( graphics, "\u6309\u786e\u8ba4\u8fd4\u56de\u57fa\u5730", 120, 160, 17, 16777215, 144872 );
                        break;
                    }

                    Game.drawText( graphics, "\u6309\u786e\u8ba4\u8fdb\u5165\u4e0b\u4e2a\u573a\u666f!", 120, 160, 17, 16777215, 144872 );
                    return;
                }
                break;
            case 52:
            case 53:
                return;
            default:
                this.drawAt( graphics, drawX, drawY );
                break;
        }

    }

    /**
     * Returns true only when the kind 18 or kind 41 update reports so. While phase is -1 the actor
     * just plays its animation and moves to phase -2 once stepAnimation reports true, skipping
     * Game.shouldUpdate and the per-kind logic.
     */
    public final boolean tick() {
        boolean result = false;
        if ( this.phase == -1 ) {
            if ( this.stepAnimation() ) {
                this.setPhase( (byte) -2 );
            }

            return false;
        } else if ( !Game.shouldUpdate( this ) ) {
            return false;
        } else {
            switch ( this.kind ) {
                case 0:
                    ActorLogic.updateKind0( this );
                    break;
                case 18:
                    if ( ActorLogic.updateExit( this ) ) {
                        result = true;
                    }
                    break;
                case 41:
                    if ( ActorLogic.updateKind41( this ) ) {
                        result = true;
                    }
                    break;
                case 42:
                    // Kind 42 advances its animation only while showing frame 1, so it stays still
                    // on any other frame.
                    if ( this.frame == 1 ) {
                        this.stepAnimation();
                    }
                    break;
                case 50:
                    ActorLogic.updateKind50( this );
                    break;
                case 51:
                    ActorLogic.updateKind50( this );
                    break;
                case 53:
                    ActorLogic.updateKind53( this );
                    break;
                default:
            }

            return result;
        }
    }

    public final void setPhase( byte phase ) {
        this.phase = phase;
    }

    public final void rollItem( Screen screen ) {
        // Picks a random index across the whole array, which assumes randomRange treats its upper
        // bound as inclusive; this needs candidateIds to be non-null and non-empty, so it only
        // works for kinds 10 to 13.
        this.selectedId = this.candidateIds[ Game.randomRange( 0, this.candidateIds.length - 1 ) ];
        Game.menuPanel.setMode( 5 );
        screen.setState( (byte) 16 );
    }

    /**
     * Appends a 1 unless one is already present, copying into an array one longer; for example {0,
     * 5} becomes {0, 5, 1} and {0, 1, 5} is left as it is.
     */
    public final void addStepIfAbsent() {
        boolean found = false;

        for (int i = 0; i < this.commands.length; ++i) {
            if ( this.commands[i] == 1 ) {
                found = true;
            }
        }

        if ( !found ) {
            int[] old = this.commands;
            this.commands = new int[old.length + 1];

            for (int i = 0; i < old.length; ++i) {
                this.commands[i] = old[i];
            }

            this.commands[ this.commands.length - 1 ] = 1;
        }

    }

    /**
     * Drops the entry holding 1 by copying into an array one shorter; for example {0, 1, 5}
     * becomes {0, 5}, and an array without a 1 is left as it is.
     */
    public final void removeStepIfPresent() {
        boolean found = false;

        for (int i = 0; i < this.commands.length; ++i) {
            if ( this.commands[i] == 1 ) {
                found = true;
            }
        }

        if ( found ) {
            int[] old = this.commands;
            this.commands = new int[old.length - 1];
            int dst = 0;

            // The loop counts destination slots while src jumps one extra past the 1: for {0, 1,
            // 5}, dst 0 copies old[0], then src lands on the 1 and skips to old[2] for dst 1.
            for (int src = 0; dst < this.commands.length; ++dst) {
                // skip the entry holding 1
                if ( old[src] == 1 ) {
                    ++src;
                }

                this.commands[dst] = old[src];
                ++src;
            }
        }

    }
}
