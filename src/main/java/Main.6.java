import java.io.DataInputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet implements Runnable {

   public static int fps = 60;

   public static Main instance;

   public static final Object lock = new Object();

   private static int pendingDelay;
   private static int pendingCount;
   private static int moveCounter;
   private static int audioPos;

   public static int audioFlags;

   private static int lastTick;
   private static int currentSound = -1;
   private static int lastState = -1;

   private static boolean localeLoaded;
   private static boolean musicOn;

   public static int stage = 1;
   private static int fadeStep = 0;
   private static int fadeTarget = 0;
   private static int transitionKind = -1;

   private static int currentSet;

   public static final byte[] tileData = new byte[3310];

   private static byte[][] assetTable;

   private static int frameIndex;
   private static DataInputStream dataStream2;
   private static int currentMask;
   private static int entryCount;
   private static int bonusCount;
   private static int formatByte;
   private static int livesLeft;
   private static int comboCount;
   private static int rawLength;
   private static boolean dataReady;
   private static int digitBuffer = -1;
   private static int itemBase;
   public static int[][] frameData2;

   public int handle;
   private static String lastMessage;

   private static byte[] chunkBuffer;

   private static byte[] markerBytes = toBytes("");

   private static byte[] iendChunk = toBytes("IEND");

   private static boolean dirty3;


   private static long[] eventTimes;
   private static int[] queueLimits;
   private static final Renderer defaultRenderer;
   private static int levelState;
   private static int[] activeList;
   private static int[] indices;
   private static int pendingSize;
   private static int bestScore;
   private static int deadline;
   private static boolean ready;
   private static Game currentScreen;
   private static int energy;
   private static int itemIndex;
   private static boolean loaded;
   private static boolean active;
   private static boolean needsLoad;
   private static boolean locked;
   private static int combo;
   private static int[] visitCounts;

   public static int lastCursor;

   public static int currentLevel;

   public static boolean gameOver;

   public static boolean flashPending;
   public static int cursorX2;
   public static int cursorY;
   public static StringBuffer textBuffer;

   public static int palette;

   public static int difficulty;

   public static final int[] crcTable;

   public static int pointer;

   public static int wordOffsetQ;

   public static boolean useAltLayout;

   public static String[] highScoreNames;

   public static int[] highScores2;

   public static int[] highScoreLevels;

   public static int highlightIndex;

   public static int cursorIndex;

   public static StringBuffer initials;

   public static int lastJumpTime;

   public static boolean vibrateOn;

   public static int maxX;

   public static boolean flipped;

   public static int levelNumber;

   public static String titleText;

   public static int maxLevel;

   public static int[] levelScores;

   public static byte[] keyTable;

   public static final String dataTag;

   public static int cardCount;

   public static int density;

   public static String hintText;

   public static int score;

   public static int activeSlot;

   public static int rowCount;

   public static int accentColor;

   public static boolean menuOpen;

   public static int lastCheckpoint;

   public static int scrollY;

   public static int phase;

   public static int leftX;

   public static int baseY;

   public static int rightX;

   public static int[] lastActions;

   public static String[] menuLabels;

   public static int hintLevel;

   public static boolean effectActive;

   public static boolean dirtyFlag;

   public static Renderer currentScreen2;

   public static int gameState;

   public static boolean isOverlayShown;

   public static Image logo;

   public static boolean needsTileRefresh;

   public static int lastPointer;

   public static int pointerX;

   public static int pointerY;

   public static int introPhase;

   public static Graphics offscreenGraphics;

   public static int bannerX;

   public static int bannerY;

   public static int bannerW;

   public static int[] bannerSizes;

   public static final void resumeGame() {
      if (!locked) {
         if (!hasPendingItems()) {
            return;
         }

         clearQueue();
         rebuildQueue();
         setMenuVisible(true);
      }
   }

   private static final void loadLevelState() {
      loaded = false;
      needsLoad = false;
      active = false;
      applyState(getFrameValue(0, levelState, 5));
      int state;

      if ((state = getFrameValue(0, levelState, 4)) == 1) {
         currentScreen = readSlotWithInit();
      } else if (state == 2) {
         energy = getSize();
         itemIndex = getStoredValue();
         if (itemIndex >= energy) {
            itemIndex = energy - 1;
            setStoredValue(itemIndex);
         }
      }

      rebuildQueue();
      updateTimers();
   }

   private static final void saveLevelState() {
      int state = getFrameValue(0, levelState, 0);

      if (!loaded && state != 0) {
         applyState(state);
         loaded = true;
      }

      applyState(getFrameValue(0, levelState, 7));
      if (currentScreen != null) {
         Game.release();
      }

      currentScreen = null;
      energy = 0;
      itemIndex = 0;
      clearQueue();
   }

   private static final int findSlot(int key) {
      int count = getCountFor(4);

      for(int i = 0; i < count; ++i) {
         if (getFrameValue(4, i, 0) == levelState && getFrameValue(4, i, 1) == key) {
            return i;
         }
      }

      return -1;
   }

   private static final int getSlotLevel(int key) {
      int slot;
      return (slot = findSlot(key)) == -1 ? 0 : getFrameValue(4, slot, 2);
   }

   private static final int getSlotScore(int key) {
      int slot;
      return (slot = findSlot(key)) == -1 ? 0 : getFrameValue(4, slot, 3);
   }

   private static final int getSlotFlag(int key) {
      int slot;
      return (slot = findSlot(key)) == -1 ? 0 : getFrameValue(4, slot, 4);
   }

   public static void initTileFlags() {
      clearQueue();

      for(int i = 0; i < 53; ++i) {
         visitCounts[i] = 0;
      }

      // per-level bit masks of the entries to queue
      eventTimes[1] = 34586896L;
      eventTimes[2] = 0L;
      eventTimes[3] = 0L;
      eventTimes[4] = 0L;
      eventTimes[5] = 10304L;
      eventTimes[6] = 1L;
      eventTimes[7] = 0L;
      eventTimes[8] = 0L;
      eventTimes[9] = 0L;
      eventTimes[10] = 0L;
      eventTimes[11] = 4352L;
      eventTimes[12] = 4352L;
      eventTimes[13] = 4352L;
      eventTimes[14] = 0L;
      eventTimes[15] = 12L;
      eventTimes[16] = 0L;
      eventTimes[17] = 12L;
      eventTimes[18] = 80L;
      eventTimes[19] = 0L;
      eventTimes[20] = 0L;
      eventTimes[21] = 0L;
      eventTimes[22] = 0L;
      eventTimes[23] = 0L;
      eventTimes[24] = 0L;
      eventTimes[25] = 0L;
      eventTimes[26] = 1056L;
      eventTimes[27] = 0L;
      eventTimes[28] = 0L;
      eventTimes[29] = 0L;
      eventTimes[30] = 0L;
      eventTimes[31] = 0L;
      eventTimes[32] = 1L;
      eventTimes[33] = 0L;
      eventTimes[34] = 0L;
      eventTimes[35] = 15728720L;
      eventTimes[36] = 0L;
      eventTimes[37] = 64L;
      eventTimes[38] = 0L;
      eventTimes[39] = 64L;
      eventTimes[40] = 0L;
      eventTimes[41] = 64L;
      eventTimes[42] = 64L;
      eventTimes[43] = 64L;
      eventTimes[44] = 0L;
      eventTimes[45] = 64L;
      eventTimes[46] = 64L;
      eventTimes[47] = 64L;
      eventTimes[48] = 0L;
      eventTimes[49] = 64L;
      eventTimes[50] = 0L;
      eventTimes[51] = 0L;
      eventTimes[52] = 201326592L;
      resetTimers();
   }

   private static final void rebuildQueue() {
      int index = 0;

      // each set bit of the level's mask selects one entry
      long bits = eventTimes[levelState];
      while (true) {
         long rest = bits;
         if (bits == 0L) {
            break;
         }

         int slotCode;
         if (rest % 2L != 0L && ((slotCode = getSlotFlag(index)) == 0 || isLocked(slotCode))) {
            addToList(index);
         }

         ++index;
         bits = rest >> 1;
      }

      int limit;
      if ((limit = queueLimits[levelState]) > 0 && limit > pendingSize - 1) {
         queueLimits[levelState] = pendingSize - 1;
      }

      combo = -128;
      refreshView();
   }

   public static final void addToList(int index) {
      int state;
      int[] list;
      int slot;
      if ((state = getFrameValue(1, index, 0)) == 2) {
         list = indices;
         slot = pendingSize;
         pendingSize = slot + 1;
      } else {
         list = activeList;
         slot = state;
      }

      list[slot] = index;
   }

   public static final void removeFromList(int index) {
      if (index == -128) {
         return;
      }

      int state;
      if ((state = getFrameValue(1, index, 0)) == 2) {
         for(int i = 0; i < pendingSize; ++i) {
            if (indices[i] == index) {
               System.arraycopy(indices, i + 1, indices, i, indices.length - (i + 1));
               --pendingSize;
               return;
            }
         }
      } else {
         activeList[state] = -128;
      }
   }

   private static final boolean hasPendingItems() {
      int index = 0;

      long bits = eventTimes[levelState];

      while(true) {
         long rest = bits;
         if (bits == 0L) {
            return false;
         }

         if (rest % 2L != 0L) {
            int slotCode;
            if ((slotCode = getSlotFlag(index)) != 0 && !isLocked(slotCode)) {
               if (isQueued(index)) {
                  return true;
               }
            } else if (!isQueued(index)) {
               return true;
            }
         }

         ++index;
         bits = rest >> 1;
      }
   }

   private static final boolean isQueued(int index) {
      int state;
      if ((state = getFrameValue(1, index, 0)) == 2) {
         int found = 0;

         int i = 0;

         while(true) {
            if (i < pendingSize) {
               if (indices[i] != index) {
                  ++i;
                  continue;
               }

               found = 1;
            }

            if (found == 0) {
               return true;
            }

            return false;
         }
      } else {
         if (activeList[state] == index) {
            return true;
         }

         return false;
      }
   }

   private static final void updateTimers() {
      defaultRenderer.reset();
      bestScore = getBaseTime();
      int slotFlag;
      if ((slotFlag = getSlotFlag(28)) == 0 || isLocked(slotFlag)) {
         int limit;
         deadline = (limit = getFrameValue(0, levelState, 2)) > 0 ? bestScore + limit : Integer.MAX_VALUE;
      }
   }

   private static final void clearQueue() {
      pendingSize = 0;

      for(int i = 0; i < activeList.length; ++i) {
         activeList[i] = -128;
      }

   }

   public static final boolean adjustValue() {
      if (getStateCount() == 0) {
         return false;
      }
      int current;
      int value = current = getCurrentValue();
      switch(levelState) {
      case 1:
      case 35:
         value = stepCursor(getCurrentValue(), getStateCount(), true);
      default:
         if (value != current) {
            setCurrentValue(value);
            return true;
         } else {
            return false;
         }
      }
   }

   public final int drawMarkupText(Graphics graphics, Object text, int start, int count, int x, int y, int align) {
      if (count == 0) {
         return 0;
      } else {
         char[] chars = null;
         String str = null;
         boolean isString;
         if (isString = text instanceof String) {
            str = (String)text;
         } else {
            chars = (char[])text;
         }

         int color = 16777215;

         // scan back to the nearest colour tag on the current line
         for(int pos = start; pos >= 0; --pos) {
            char c1;
            if ((c1 = isString ? str.charAt(pos) : chars[pos]) == '}') {
               if ((c1 = isString ? str.charAt(pos - 1) : chars[pos - 1]) == 'E') {
                  color = 16711680;
                  break;
               }

               if (c1 == 'G') {
                  color = 65280;
                  break;
               }

               if (c1 == 'B') {
                  color = 65535;
                  break;
               }

               if (c1 == 'W') {
                  color = 16777215;
                  break;
               }

               if (c1 == 'O') {
                  color = 16746496;
                  break;
               }

               if (c1 == 'Y') {
                  color = 16776960;
                  break;
               }

               if (c1 == 'M') {
                  color = accentColor;
                  break;
               }

               if (c1 == 'S') {
                  color = tintColor(16776960, 16711680);
                  break;
               }
            }

            if (c1 == '\n' || c1 == '\r' || c1 == '|') {
               break;
            }
         }

         graphics.setColor(color);
         return drawTextLines(graphics, text, start, count, x, y, align);
      }
   }

   private static int drawTextLines(Graphics graphics, Object text, int start, int count, int x, int y, int align) {
      int posX = x;
      int posY = y;
      int top = getMetricValue(9, 3);
      int bottom = getMetricValue(9, 4);
      int rowY = posY + top;
      int span = getLineSpan(9);
      int width;
      if ((align & 8) > 0) {
         int baseX = posX;
         width = drawNode(9, text, start, count);
         posX = baseX - width;
      } else if ((align & 1) > 0) {
         int baseX = posX;
         width = drawNode(9, text, start, count) >> 1;
         posX = baseX - width;
      }

      int baseRow;
      int shift;
      if ((align & 32) > 0) {
         baseRow = rowY;
         shift = span;
         rowY = baseRow - shift;
      } else if ((align & 2) > 0) {
         baseRow = rowY;
         shift = span >> 1;
         rowY = baseRow - shift;
      } else if ((align & 64) > 0) {
         baseRow = rowY;
         shift = span - bottom;
         rowY = baseRow - shift;
      }

      char[] chars = null;
      String str = null;
      boolean isString;
      if (isString = text instanceof String) {
         str = (String)text;
      } else {
         chars = (char[])text;
      }

      int endIndex = start + count;
      int runX = posX;
      int runWidth = 0;
      int lineHeight = getLineHeight();

      for(int i = start; i < endIndex; ++i) {
         char c1 = isString ? str.charAt(i) : chars[i];
         int advance = charAdvance(9, c1) + charWidth(9, c1);
      int next;
      if (c1 == ' ') {
         if (runWidth > 0) {
            graphics.fillRect(runX, rowY, runWidth, lineHeight);
         }

         runX = runX + runWidth + advance;
         next = 0;
      } else {
         if (hasChar(9, c1)) {
            graphics.fillRect(runX + runWidth, rowY + getMetricValue(9, 6), advance, frameHeight(getMetricValue(9, 9)));
         }

         next = runWidth + advance;
      }

      runWidth = next;
      }

      if (runWidth > 0) {
         graphics.fillRect(runX, rowY, runWidth, lineHeight);
      }

      return drawObject(9, graphics, text, start, count, x, y, align);
   }

   public static int getLineHeight() {
      int top = getMetricValue(9, 3);
      int bottom = getMetricValue(9, 4);
      return getLineSpan(9) - top - bottom;
   }

   public final int drawWhiteText(Graphics graphics, Object text, int start, int count, int x, int y, int align) {
      graphics.setColor(16777215);
      return drawTextLines(graphics, text, start, count, x, y, align);
   }

   public final int drawRedText(Graphics graphics, Object text, int start, int count, int x, int y, int align) {
      graphics.setColor(16711680);
      return drawTextLines(graphics, text, start, count, x, y, align);
   }

   public final int drawBlueText(Graphics graphics, Object text, int start, int count, int x, int y, int align) {
      graphics.setColor(65535);
      return drawTextLines(graphics, text, start, count, x, y, align);
   }

   public final int drawOrangeText(Graphics graphics, Object text, int start, int count, int x, int y, int align) {
      graphics.setColor(16746496);
      return drawTextLines(graphics, text, start, count, x, y, align);
   }

   public final int drawGreenText(Graphics graphics, Object text, int start, int count, int x, int y, int align) {
      graphics.setColor(65280);
      return drawTextLines(graphics, text, start, count, x, y, align);
   }

   public final int drawYellowText(Graphics graphics, Object text, int start, int count, int x, int y, int align) {
      graphics.setColor(16776960);
      return drawTextLines(graphics, text, start, count, x, y, align);
   }

   public final int drawAccentText(Graphics graphics, Object text, int start, int count, int x, int y, int align) {
      graphics.setColor(accentColor);
      return drawTextLines(graphics, text, start, count, x, y, align);
   }

   public final int drawSpecialText(Graphics graphics, Object text, int start, int count, int x, int y, int align) {
      graphics.setColor(tintColor(16776960, 16711680));
      return drawTextLines(graphics, text, start, count, x, y, align);
   }

   public static boolean isRunning() {
      return gameOver;
   }

   public final void pauseGame() {
      gameOver = false;
      resetMenu();
   }

   public static void showHelp() {
      stopSound();
      flashPending = true;
   }

   public static void showCredits() {
      stopSound();
      flashPending = true;
   }

   public static void showOptions() {
      stopSound();
      flashPending = true;
   }

   public static void clearCachesAndSave() {
      logo = null;
      offscreenGraphics = null;
      int mask = 7;
      if (!isOverlayShown) {
         mask |= 131072;
      }

      boolean changed;
      if (changed = loadIfChanged(mask, -1, -1, true, true)) {
         isOptionOn(30);
      }

   }

   public final void toggleSoundOption() {
      getPaletteForLevel(levelNumber);
      int flags;
      if (canApplyOption(flags = 257 | palette)) {
         palette = palette == 32768 ? 65536 : 32768;
         isOptionOn(30);
      }

   }

   public static void resetGameState() {
      palette = 32768;
      cardCount = 4;
      density = 1;
      hintText = "";
      accentColor = 49151;
      activeSlot = -1;
      Sprite.initPools();
      resetDifficulty();
      resetCursor();
      loadGameData();
      levelNumber = (maxLevel = maxLevel) == 99 ? 99 : maxLevel + 1;
      lastCursor = -1;
      currentLevel = -1;
   }

   public static int getPaletteForLevel(int level) {
      int extra = 0;
      int index;
      switch(index = (level <= 67 ? level : level - 3) % 5) {
      case 1:
         cursorX2 = 204;
         cursorY = 6710988;
         return 8;
      case 2:
         cursorX2 = 8934843;
         cursorY = 13408767;
         return 16;
      case 3:
         cursorX2 = 7829452;
         cursorY = 11184878;
         return 32;
      case 4:
         cursorX2 = 7829452;
         cursorY = 11184861;
         return 64;
      default:
         cursorX2 = 102;
         cursorY = 204;
         return 128;
      }
   }

   public static boolean buildTitleString() {
      clearBuffers();
      byte key;
      loadLevel(key = keyTable[(levelNumber - 1) % keyTable.length]);
      textBuffer.setLength(0);
      textBuffer.append("-");
      textBuffer.append(String.valueOf(levelNumber));
      textBuffer.append("-");
      titleText = textBuffer.toString();
      return true;
   }

   public static int getFlagBit(int flags) {
      return (flags & 256) == 0 ? 0 : (isOverlayShown ? 0 : 1);
   }

   public static String getAppVersionText() {
      textBuffer.setLength(0);
      textBuffer.append(getString(68));
      String appProperty;
      if ((appProperty = ((MIDlet)instance).getAppProperty("MIDlet-Version")) == null) {
         appProperty = "VERSION INFO MISSING!";
      }

      replacePlaceholder(textBuffer, 0, appProperty);
      return textBuffer.toString();
   }

   public static boolean isCodeValid() {
      return getVersionName(getStoredValue()).equals(getString(53));
   }

   public static boolean isSupported() {
      return true;
   }

   public final void switchMode() {
      int value = getVolume() > 0 ? 0 : 1;
      stopSound();
      setVolume(value);
      if (value != 0) {
         resetMenu();
      }

   }

   public final void moveSelection(boolean forward) {
      int volume = getVolume();
      if (forward) {
         ++volume;
      } else {
         --volume;
      }

      int clamped;
      if (volume < 0) {
         clamped = 1;
         volume = clamped;
      } else if (volume >= 2) {
         clamped = 0;
         volume = clamped;
      }

      stopSound();
      setVolume(volume);
      if (volume != 0) {
         resetMenu();
      }

   }

   public final void selectNext() {
      this.moveSelection(true);
   }

   public final void selectPrevious() {
      this.moveSelection(false);
   }

   public static void resetMenu() {
      playSound(0);
   }

   public static void setSubMenu() {
      playSound(1);
   }

   public static final void enterScreen2() {
      stopSound();
      playSound(2);
   }

   public static final void enterScreen3() {
      stopSound();
      playSound(3);
   }

   public static final void enterScreen4() {
      stopSound();
      playSound(4);
   }

   public static final void enterScreen9() {
      stopSound();
      playSound(9);
   }

   public static final void enterScreen5() {
      stopSound();
      playSound(5);
   }

   public static final void enterScreen6() {
      stopSound();
      playSound(6);
   }

   public static final void enterScreen7() {
      stopSound();
      playSound(7);
   }

   public static final void enterScreen8() {
      stopSound();
      playSound(8);
   }

   public static final void resetDifficulty() {
      difficulty = 0;
   }

   public static final int getDifficultyMask() {
      if (difficulty == 0) {
         return 512;
      } else if (difficulty == 1) {
         return 1024;
      } else if (difficulty == 2) {
         return 2048;
      } else if (difficulty == 3) {
         return 4096;
      } else {
         return difficulty == 4 ? 8192 : 16384;
      }
   }

   public static void applyDifficultyMask() {
      int mask;
      if (canApplyOption(mask = 3 | getDifficultyMask())) {
         isOptionOn(30);
      }

   }

   public static void nextDifficulty() {
      difficulty = difficulty == -1 ? 0 : difficulty + 1;
   }

   public static void prevDifficulty() {
      difficulty = difficulty == 0 ? -1 : difficulty - 1;
   }

   public static final void resetCursor() {
      pointer = 0;
      wordOffsetQ = 0;
   }

   public static final int getOffsetQ() {
      return 31 + wordOffsetQ;
   }

   public static final int getOffsetP() {
      return 38 + pointer;
   }

   public static void nextQ() {
      wordOffsetQ = wordOffsetQ == 6 ? 0 : wordOffsetQ + 1;
   }

   public static void prevQ() {
      wordOffsetQ = wordOffsetQ == 0 ? 6 : wordOffsetQ - 1;
   }

   public static void nextP() {
      pointer = pointer == 4 ? 0 : pointer + 1;
   }

   public static void prevP() {
      pointer = pointer == 0 ? 4 : pointer - 1;
   }

   public static void randomizeSelection() {
      int attempt = 0;
      useAltLayout = randomMod(2) == 0;

      // retry until the chosen string index is one of the allowed codes
      while(true) {
         int offset;
         int value;
         if (useAltLayout) {
            wordOffsetQ = randomMod(7);
            offset = 56;
            value = wordOffsetQ;
         } else {
            pointer = randomMod(5);
            offset = 63;
            value = pointer;
         }

         int code = offset + value;

         for(int i = 0; i < crcTable.length; ++i) {
            if (code == crcTable[i]) {
               return;
            }
         }
      }
   }

   public static String getWordQ() {
      return getString(56 + wordOffsetQ);
   }

   public static String getWordP() {
      return getString(63 + pointer);
   }

   public final String getCurrentWord() {
      return useAltLayout ? getWordQ() : getWordP();
   }

   public static boolean insertHighScore() {
      for(int i = 0; i < 10; ++i) {
         if (score >= highScores2[i]) {
            highlightIndex = i;
            shiftScores(highlightIndex);
            highScores2[i] = score;
            highScoreLevels[i] = levelNumber;
            return true;
         }
      }

      highlightIndex = -1;
      return false;
   }

   public static final void shiftScores(int index) {
      for(int i = 9; i > index; --i) {
         highScores2[i] = highScores2[i - 1];
         highScoreNames[i] = highScoreNames[i - 1];
         highScoreLevels[i] = highScoreLevels[i - 1];
      }

   }

   public static void saveName() {
      highScoreNames[highlightIndex] = initials.toString();
      cursorIndex = 0;
      saveGame();
   }

   public static void nextNameSlot() {
      cursorIndex = cursorIndex > 1 ? 0 : cursorIndex + 1;
   }

   public static void prevNameSlot() {
      cursorIndex = cursorIndex == 0 ? 2 : cursorIndex - 1;
   }

   public static void nextLetter() {
      char current;
      char next = (current = initials.charAt(cursorIndex)) == ' ' ? '.' : (current == '.' ? 'A' : (current == 'Z' ? ' ' : (char)(current + 1)));
      initials.setCharAt(cursorIndex, next);
   }

   public static void prevLetter() {
      char current;
      char next = (current = initials.charAt(cursorIndex)) == ' ' ? 'Z' : (current == '.' ? ' ' : (current == 'A' ? '.' : (char)(current - 1)));
      initials.setCharAt(cursorIndex, next);
   }

   public static final void resetNameEntry() {
      String nameChars = "";

      for(int i = 0; i < 10; ++i) {
         highScoreNames[i] = (new StringBuffer()).append(nameChars.charAt(i)).append(".").append(nameChars.charAt(i)).toString();
         highScores2[i] = 10000;
         highScoreLevels[i] = 1;
      }

      highlightIndex = -1;
      cursorIndex = 0;
      initials = new StringBuffer("   ");
   }
}
