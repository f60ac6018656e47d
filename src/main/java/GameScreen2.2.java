public final class GameScreen2 extends Screen {
   public int position = 0;
   /**
    * Stays null until assigned elsewhere. Any use before then must allow for null.
    */
   public int[][] grid = null;
   /**
    * Static, so one camera offset is shared by every GameScreen2 instance, not kept per screen.
    */
   public static int cameraY;
   public int frame = 0;

   // Returns the step the given key leads to in the current state, or 0 when the key does nothing there.
   public final int keyStep(short key) {
      // Each key loads the same enemy image in every state that accepts it (20→2, 23→11, 24→3,
      // 25→6, 33→8, and so on), and key 19 also loads 11. Keep that pairing when adding a state,
      // or one key would show different images depending on where it is pressed.
      switch(Game.state) {
      case 0:
         switch(key) {
         case 19:
            // The image is loaded as a side effect before the step is returned, so even a call
            // made only to learn the next step changes the loaded image. A key that matches
            // nothing loads nothing.
            loadEnemyImage((byte)11);
            return 1;
         case 20:
            loadEnemyImage((byte)2);
            return 1;
         case 23:
            loadEnemyImage((byte)11);
            return 1;
         }
         break;
      case 1:
         switch(key) {
         case 25:
            loadEnemyImage((byte)6);
            return 2;
         case 33:
            loadEnemyImage((byte)8);
            return 2;
         }
         break;
      case 2:
         switch(key) {
         // Key 26 leads from step 2 back to 2, so the step does not advance here. State 4 does the
         // same with keys 20 and 24.
         case 26:
            loadEnemyImage((byte)10);
            return 2;
         }
         break;
      case 3:
         switch(key) {
         case 22:
            loadEnemyImage((byte)0);
            return 5;
         case 27:
            loadEnemyImage((byte)18);
            return 5;
         case 32:
            loadEnemyImage((byte)17);
            return 5;
         }
         break;
      case 4:
         switch(key) {
         case 20:
            loadEnemyImage((byte)2);
            return 4;
         case 24:
            loadEnemyImage((byte)3);
            return 4;
         }
         break;
      case 5:
         switch(key) {
         case 20:
            loadEnemyImage((byte)2);
            return 6;
         case 23:
            loadEnemyImage((byte)11);
            return 6;
         }
         break;
      case 7:
         switch(key) {
         case 28:
            loadEnemyImage((byte)4);
            return 2;
         }
         break;
      case 8:
         switch(key) {
         case 20:
            loadEnemyImage((byte)2);
            return 7;
         case 23:
            loadEnemyImage((byte)11);
            return 7;
         }
         break;
      case 10:
         switch(key) {
         case 25:
            loadEnemyImage((byte)6);
            return 11;
         case 33:
            loadEnemyImage((byte)8);
            return 11;
         }
         break;
      case 11:
         switch(key) {
         case 25:
            loadEnemyImage((byte)6);
            return 12;
         case 33:
            loadEnemyImage((byte)8);
            return 12;
         }
         break;
      case 12:
         switch(key) {
         case 20:
            loadEnemyImage((byte)2);
            return 16;
         case 24:
            loadEnemyImage((byte)3);
            return 16;
         }
         break;
      case 13:
         switch(key) {
         case 20:
            loadEnemyImage((byte)2);
            return 17;
         case 24:
            loadEnemyImage((byte)3);
            return 17;
         }
         break;
      case 15:
         switch(key) {
         case 21:
            loadEnemyImage((byte)9);
            return 2;
         case 30:
            loadEnemyImage((byte)5);
            return 2;
         }
         break;
      case 16:
         switch(key) {
         // States 16, 17 and 18 share their targets (36, 37, 38) with states 81, 82 and 83. States
         // 66/73 and 67/74 are paired the same way.
         case 21:
            loadEnemyImage((byte)9);
            return 36;
         case 30:
            loadEnemyImage((byte)5);
            return 36;
         }
         break;
      case 17:
         switch(key) {
         case 21:
            loadEnemyImage((byte)9);
            return 37;
         case 30:
            loadEnemyImage((byte)5);
            return 37;
         }
         break;
      case 18:
         switch(key) {
         case 21:
            loadEnemyImage((byte)9);
            return 38;
         case 30:
            loadEnemyImage((byte)5);
            return 38;
         }
         break;
      case 20:
         switch(key) {
         case 20:
            loadEnemyImage((byte)2);
            return 1;
         case 24:
            loadEnemyImage((byte)3);
            return 1;
         }
         break;
      case 21:
         switch(key) {
         case 20:
            loadEnemyImage((byte)2);
            return 2;
         case 24:
            loadEnemyImage((byte)3);
            return 2;
         }
         break;
      case 22:
         switch(key) {
         case 20:
            loadEnemyImage((byte)2);
            return 3;
         case 24:
            loadEnemyImage((byte)3);
            return 3;
         }
         break;
      case 23:
         switch(key) {
         case 20:
            loadEnemyImage((byte)2);
            return 4;
         case 24:
            loadEnemyImage((byte)3);
            return 4;
         }
         break;
      case 24:
         switch(key) {
         case 20:
            loadEnemyImage((byte)2);
            return 5;
         case 24:
            loadEnemyImage((byte)3);
            return 5;
         }
         break;
      case 25:
         switch(key) {
         case 29:
            loadEnemyImage((byte)1);
            return 41;
         case 34:
            loadEnemyImage((byte)7);
            return 41;
         }
         break;
      case 26:
         switch(key) {
         case 25:
            loadEnemyImage((byte)6);
            return 13;
         case 33:
            loadEnemyImage((byte)8);
            return 13;
         }
         break;
      case 27:
         switch(key) {
         case 28:
            loadEnemyImage((byte)4);
            return 31;
         case 34:
            loadEnemyImage((byte)7);
            return 31;
         }
         break;
      case 28:
         switch(key) {
         case 28:
            loadEnemyImage((byte)4);
            return 32;
         case 34:
            loadEnemyImage((byte)7);
            return 32;
         }
         break;
      case 29:
         switch(key) {
         case 29:
            loadEnemyImage((byte)1);
            return 42;
         case 34:
            loadEnemyImage((byte)7);
            return 42;
         }
         break;
      case 30:
         switch(key) {
         // States 30 and 59 lead to the same step, as do the pairs 31/60, 32/61, 33/62 and 50/63.
         // Changing one target without its partner makes the two paths diverge.
         case 22:
            loadEnemyImage((byte)0);
            return 26;
         case 27:
            loadEnemyImage((byte)18);
            return 26;
         case 32:
            loadEnemyImage((byte)17);
            return 26;
         }
         break;
      case 31:
         switch(key) {
         case 22:
            loadEnemyImage((byte)0);
            return 27;
         case 27:
            loadEnemyImage((byte)18);
            return 27;
         case 32:
            loadEnemyImage((byte)17);
            return 27;
         }
         break;
      case 32:
         switch(key) {
         case 22:
            loadEnemyImage((byte)0);
            return 28;
         case 27:
            loadEnemyImage((byte)18);
            return 28;
         case 32:
            loadEnemyImage((byte)17);
            return 28;
         }
         break;
      case 33:
         switch(key) {
         case 22:
            loadEnemyImage((byte)0);
            return 29;
         case 27:
            loadEnemyImage((byte)18);
            return 29;
         case 32:
            loadEnemyImage((byte)17);
            return 29;
         }
         break;
      case 35:
         switch(key) {
         case 20:
            loadEnemyImage((byte)2);
            return 18;
         case 24:
            loadEnemyImage((byte)3);
            return 18;
         }
         break;
      case 36:
         switch(key) {
         case 26:
            loadEnemyImage((byte)10);
            return 41;
         case 30:
            loadEnemyImage((byte)5);
            return 41;
         }
         break;
      case 37:
         switch(key) {
         case 26:
            loadEnemyImage((byte)10);
            return 42;
         case 30:
            loadEnemyImage((byte)5);
            return 42;
         }
         break;
      case 38:
         switch(key) {
         case 26:
            loadEnemyImage((byte)10);
            return 43;
         case 30:
            loadEnemyImage((byte)5);
            return 43;
         }
         break;
      case 48:
         switch(key) {
         case 20:
            loadEnemyImage((byte)2);
            return 8;
         case 23:
            loadEnemyImage((byte)11);
            return 8;
         }
         break;
      case 49:
         switch(key) {
         case 20:
            loadEnemyImage((byte)2);
            return 9;
         case 23:
            loadEnemyImage((byte)11);
            return 9;
         }
         break;
      case 50:
         switch(key) {
         case 22:
            loadEnemyImage((byte)0);
            return 30;
         case 27:
            loadEnemyImage((byte)18);
            return 30;
         case 32:
            loadEnemyImage((byte)17);
            return 30;
         }
         break;
      case 51:
         switch(key) {
         case 25:
            loadEnemyImage((byte)6);
            return 14;
         case 33:
            loadEnemyImage((byte)8);
            return 14;
         }
         break;
      case 52:
         switch(key) {
         case 25:
            loadEnemyImage((byte)6);
            return 15;
         case 33:
            loadEnemyImage((byte)8);
            return 15;
         }
         break;
      case 53:
         switch(key) {
         case 25:
            loadEnemyImage((byte)6);
            return 21;
         case 33:
            loadEnemyImage((byte)8);
            return 21;
         }
         break;
      case 54:
         switch(key) {
         case 25:
            loadEnemyImage((byte)6);
            return 22;
         case 33:
            loadEnemyImage((byte)8);
            return 22;
         }
         break;
      case 55:
         switch(key) {
         case 25:
            loadEnemyImage((byte)6);
            return 23;
         case 33:
            loadEnemyImage((byte)8);
            return 23;
         }
         break;
      case 56:
         switch(key) {
         case 25:
            loadEnemyImage((byte)6);
            return 24;
         case 33:
            loadEnemyImage((byte)8);
            return 24;
         }
         break;
      case 57:
         switch(key) {
         case 20:
            loadEnemyImage((byte)2);
            return 19;
         case 24:
            loadEnemyImage((byte)3);
            return 19;
         }
         break;
      case 58:
         switch(key) {
         case 20:
            loadEnemyImage((byte)2);
            return 20;
         case 24:
            loadEnemyImage((byte)3);
            return 20;
         }
         break;
      case 59:
         switch(key) {
         case 22:
            loadEnemyImage((byte)0);
            return 26;
         case 27:
            loadEnemyImage((byte)18);
            return 26;
         case 32:
            loadEnemyImage((byte)17);
            return 26;
         }
         break;
      case 60:
         switch(key) {
         case 22:
            loadEnemyImage((byte)0);
            return 27;
         case 27:
            loadEnemyImage((byte)18);
            return 27;
         case 32:
            loadEnemyImage((byte)17);
            return 27;
         }
         break;
      case 61:
         switch(key) {
         case 22:
            loadEnemyImage((byte)0);
            return 28;
         case 27:
            loadEnemyImage((byte)18);
            return 28;
         case 32:
            loadEnemyImage((byte)17);
            return 28;
         }
         break;
      case 62:
         switch(key) {
         case 22:
            loadEnemyImage((byte)0);
            return 29;
         case 27:
            loadEnemyImage((byte)18);
            return 29;
         case 32:
            loadEnemyImage((byte)17);
            return 29;
         }
         break;
      case 63:
         switch(key) {
         case 22:
            loadEnemyImage((byte)0);
            return 30;
         case 27:
            loadEnemyImage((byte)18);
            return 30;
         case 32:
            loadEnemyImage((byte)17);
            return 30;
         }
         break;
      case 66:
         switch(key) {
         case 21:
            loadEnemyImage((byte)9);
            return 39;
         case 30:
            loadEnemyImage((byte)5);
            return 39;
         }
         break;
      case 67:
         switch(key) {
         case 21:
            loadEnemyImage((byte)9);
            return 40;
         case 30:
            loadEnemyImage((byte)5);
            return 40;
         }
         break;
      case 68:
         switch(key) {
         case 29:
            loadEnemyImage((byte)1);
            return 43;
         case 34:
            loadEnemyImage((byte)7);
            return 43;
         }
         break;
      case 69:
         switch(key) {
         case 29:
            loadEnemyImage((byte)1);
            return 44;
         case 34:
            loadEnemyImage((byte)7);
            return 44;
         }
         break;
      case 70:
         switch(key) {
         case 28:
            loadEnemyImage((byte)4);
            return 33;
         case 34:
            loadEnemyImage((byte)7);
            return 33;
         }
         break;
      case 71:
         switch(key) {
         case 28:
            loadEnemyImage((byte)4);
            return 34;
         case 34:
            loadEnemyImage((byte)7);
            return 34;
         }
         break;
      case 72:
         switch(key) {
         case 28:
            loadEnemyImage((byte)4);
            return 35;
         case 34:
            loadEnemyImage((byte)7);
            return 35;
         }
         break;
      case 73:
         switch(key) {
         case 21:
            loadEnemyImage((byte)9);
            return 39;
         case 30:
            loadEnemyImage((byte)5);
            return 39;
         }
         break;
      case 74:
         switch(key) {
         case 21:
            loadEnemyImage((byte)9);
            return 40;
         case 30:
            loadEnemyImage((byte)5);
            return 40;
         }
         break;
      case 75:
         switch(key) {
         case 26:
            loadEnemyImage((byte)10);
            return 44;
         case 30:
            loadEnemyImage((byte)5);
            return 44;
         }
         break;
      case 76:
         // State 76 is the only one whose target is computed, not fixed. If ItemTable.levelCount
         // plus Game.offset comes to 0, callers cannot tell the result from "key does nothing".
         // The sum is read once per call, before the key is examined.
         int levelStep = ItemTable.levelCount + Game.offset;
         switch(key) {
         case 21:
            loadEnemyImage((byte)9);
            return levelStep;
         case 26:
            loadEnemyImage((byte)10);
            return levelStep;
         case 28:
            loadEnemyImage((byte)4);
            return levelStep;
         case 30:
            loadEnemyImage((byte)5);
            return levelStep;
         // Unlike every other state, 76 accepts any key. Unlisted keys still return levelStep but
         // load no image, so this inner switch never falls out to the final return.
         default:
            return levelStep;
         }
      case 81:
         switch(key) {
         case 21:
            loadEnemyImage((byte)9);
            return 36;
         case 30:
            loadEnemyImage((byte)5);
            return 36;
         }
         break;
      case 82:
         switch(key) {
         case 21:
            loadEnemyImage((byte)9);
            return 37;
         case 30:
            loadEnemyImage((byte)5);
            return 37;
         }
         break;
      case 83:
         switch(key) {
         case 21:
            loadEnemyImage((byte)9);
            return 38;
         case 30:
            loadEnemyImage((byte)5);
            return 38;
         }
         break;
      default:
         break;
      }

      // Reached for every state not listed above and for keys a listed state does not handle. Here
      // 0 means "no step", even though 0 is also a valid value of Game.state.
      return 0;
   }

   private void sendKey(int x, int y, short key) {
      // keyStep runs while the arguments are built, so the image is loaded and the step is fixed
      // from Game.state at this moment, before pushKey sees them.
      Game.pushKey(x, y, key, (byte)2, false, false, this.keyStep(key));
   }

   private void sendKeyOffset(int x, int y, short key) {
      // Same as sendKey, except x is shifted right by 15 and the mode argument is 0 instead of 2.
      // The step still comes from the unshifted key and the current state.
      Game.pushKey(x + 15, y, key, (byte)0, false, false, this.keyStep(key));
   }
}
