#!/usr/bin/env python3
"""Writes the game's data files into src/main/resources/ (tables, fonts, null, outfits, images,
audio, levels, loading.png) from the readable source below; formats as shared/analysis/data.md.
Run from anywhere, Python 3 standard library only:  python3 tools/makedata.py
"""
import os
import struct
import zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "resources")
ONE_READ_LIMIT = 3310  # the code reads these files with a single read() into a 3310-byte buffer


def u8(v):
    return struct.pack(">B", v)


def s8(v):
    return struct.pack(">b", v)


def u16(v):
    return struct.pack(">H", v)


def signed(value, width):
    """A table value in `width` big-endian bytes; the loader sign-extends the first byte."""
    return (value & ((1 << (8 * width)) - 1)).to_bytes(width, "big")


# ==========================================================================================
# 1. Integer tables  ->  "tables"  (the code loads it as "/tables")
#    byte 0..2 header (ignored), byte 3 table count; per table: u8 columns, a byte width per
#    column, u16 rows, then the values row by row (data.md §1.2).
# ==========================================================================================

# ---- actions (data.md §2.10; the code's runAction switch uses these numbers) ----
REFRESH_LANGUAGES = 1      # refreshLanguages
NEXT_LANGUAGE = 2          # nextLanguage
PREVIOUS_LANGUAGE = 3      # previousLanguage
ENTER_LOADING_SCREEN = 4   # enterLoadingScreen (stopSound, hideLoadingBarOnce)
MENU_LOADER = 5            # loadMenuAssets: loads the menu set, then fires DONE
START_GAME = 6             # startGame
STOP_PLAY = 7              # stopPlay (overlay off)
PAUSE_PLAY = 9             # pausePlay (overlay on)
ANIMATE_TRANSITION = 10    # animateTransition: intro banner, spawns the hero, then DONE
LOAD_LANGUAGE_NAME = 11    # loadLanguageName
RESET_PLAYER = 12          # resetPlayer
UPDATE_PLAYER_INTRO = 13   # updatePlayerIntro: hero drops in, then DONE
COMPLETE_LEVEL = 14        # completeLevel
UPDATE_LEVEL_COMPLETE = 15 # updateLevelComplete: level-complete banner, then DONE
TOGGLE_SOUND = 16          # toggleSound (sound on/off)
NEXT_VOLUME = 17           # nextVolume (volume +)
PREVIOUS_VOLUME = 18       # previousVolume (volume -)
LEVEL_LOADER = 19          # loadLevelAssets: loads the level set and /levels, then DONE
ADD_ROUND_BONUS = 20       # addRoundBonus
RESTART_GAME = 21          # restartGame
INIT_DIFFICULTY = 22       # initDifficulty (level intro setup)
RESUME_PLAY = 23           # resumePlay (enter gameplay)
INIT_GAME_OVER = 24        # initGameOver (game over setup)
UPDATE_WAIT = 25           # updateWait: game-over banner, then DONE
SAVE_NAME = 26             # saveName
NEXT_LETTER = 27           # nextLetter
PREV_LETTER = 28           # prevLetter
UPDATE_PLAY = 29           # updatePlay (game clock + updateGame)
NEXT_NAME_SLOT = 30        # nextNameSlot
PREV_NAME_SLOT = 31        # prevNameSlot
NEXT_LEVEL = 32            # nextLevel
PREVIOUS_LEVEL = 33        # previousLevel
NEXT_ITEM = 34             # nextItem (item browser)
PREVIOUS_ITEM = 35         # previousItem
NEXT_ENEMY = 36            # nextEnemy (enemy browser)
PREVIOUS_ENEMY = 37        # previousEnemy
RANDOMIZE_SELECTION = 38   # randomizeSelection (tip)
PLAY_MENU_SOUND = 39       # playMenuSound (plays the menu sound)
END_GAME = 47              # endGame
STOP_GAME = 48             # stopGame: stops a running game's clock, clears the board
# 8 is the empty action; 40-46 and 49-51 are not used by these tables.

# ---- conditions (data.md §2.10); NOT(c) is the negation ----
HAS_ACTIVE_STATE = 1       # a game is running or paused
IS_OUT_OF_LIVES = 2
REACHED_MAX_ROUND = 3
INSERT_HIGH_SCORE = 4      # puts the score into the table when it makes it
IS_SOUND_ENTRY = 5         # isSoundEntrySelected: the selected list entry is "Sound" (string 53)
IS_SOUND_ENABLED = 6
LOCALE_UNSUPPORTED = 9     # isLocaleUnsupported


def NOT(condition):
    return -condition


# ---- transitions (data.md §2.7) ----
QUIT = -1
SELECT_ENTRY = -2          # run the selected list entry
STAY = -3                  # handled, stay
BACK = -4                  # back to the state we came from

# ---- states (data.md §3.2) ----
EXIT = 0
MAIN_MENU = 1
MENU_LOADING = 2
LEVEL_LOADING = 3
BONUS_BOX = 4
HIGH_SCORES = 5
ROUND_BONUS = 6
FIRST_LOADING = 7
SCORES_AFTER_GAME = 11
INITIALS = 12
TIP = 13
SOUND_PROMPT = 15
EXIT_CONFIRM = 17
LEVEL_SELECT = 18
LEVEL_INTRO = 19
HERO_DROP = 20
LEVEL_COMPLETE = 21
GAME_OVER = 22
PLAY = 26
PAUSED = 32
HELP_MENU = 35
HOW_TO_PLAY = 37
CONTROLS = 39
ITEMS = 41
ITEM_NEXT = 42
ITEM_PREVIOUS = 43
ENEMIES = 45
ENEMY_NEXT = 46
ENEMY_PREVIOUS = 47
ABOUT = 49
BOOT = 50
SPLASH = 51
LANGUAGE_MENU = 52

# ---- scripts: transition codes 53 and up (tables 2 and 3) ----
LIFE_LOST_SCRIPT = 53
BOOT_SCRIPT = 54
SOUND_YES_SCRIPT = 55
SOUND_NO_SCRIPT = 56
LEVEL_DONE_SCRIPT = 57
GAME_OVER_SCRIPT = 58

# ---- command ids (table 1 rows) used in table 4, ids fired by the code, and game-action keys
# (negative) ----
CONTINUE, YES, NO, SELECT = 0, 2, 3, 4
CONTINUE_AFTER_GAME = 12
CONTINUE_GAME = 14
TIMEOUT = 28
DONE = 30
JOB_DONE = 34
UP, LEFT, RIGHT, DOWN = -1, -2, -5, -6

# ---- screen kinds (table 0 column 4) ----
PLAIN, GAME_TEXT, LIST = 0, 1, 2

# ---- Table 0: one row per state, 10 columns ----
# after: action run once after the first paint; job: 5 starts the loading job after the first
# paint; time: ms until the TIMEOUT command; anim: repaint every frame (the painters draw only then, so every shown state has it); kind: see above;
# enter / tick / leave: actions; slot: Game slot (kind GAME_TEXT); text: 0 = the state's own
# text (getStateText), k = string 54+k-1.  The paint method is chosen by the code per state.
TABLE0_WIDTHS = [1, 1, 2, 1, 1, 1, 1, 1, 1, 1]
TABLE0 = [[0] * 10 for _ in range(53)]   # states not listed: all zero (unused; 0 = exit)


def state(number, paint, after=0, job=0, time=0, anim=0, kind=PLAIN, enter=0, tick=0, leave=0,
          slot=0, text=0):
    """`paint` names the wrapper the code's renderScreen calls for this state (documentation)."""
    TABLE0[number] = [after, job, time, anim, kind, enter, tick, leave, slot, text]


state(MAIN_MENU, "paintMainMenu: logo banner + list", anim=1, kind=LIST)
state(MENU_LOADING, "paintMenuLoading: loading bar", anim=1, enter=ENTER_LOADING_SCREEN, tick=MENU_LOADER)
state(LEVEL_LOADING, "paintLevelLoading: loading bar", anim=1, enter=STOP_PLAY, tick=LEVEL_LOADER)
state(HIGH_SCORES, "paintHighScores: high-score table", anim=1)
state(ROUND_BONUS, "paintRoundBonus: board + string 26", anim=1, enter=ADD_ROUND_BONUS)
state(BONUS_BOX, "paintComponentPage: the slot-2 Level, the timed box", anim=1, kind=GAME_TEXT,
      slot=2, text=0)                               # no name; DONE when its stages are over
state(FIRST_LOADING, "paintFirstLoading: loading bar", anim=1, enter=ENTER_LOADING_SCREEN, tick=MENU_LOADER)
state(SCORES_AFTER_GAME, "refreshNoCursor: high-score table", anim=1)
state(INITIALS, "refreshWithCursor: table + initials editor", anim=1)
state(TIP, "paintTip: icon + slot-1 text", anim=1, kind=GAME_TEXT,
      enter=RANDOMIZE_SELECTION, slot=1, text=0)
state(SOUND_PROMPT, "paintSoundPrompt: message string 25", anim=1)
state(EXIT_CONFIRM, "paintExitConfirm: message string 27", anim=1)
state(LEVEL_SELECT, "paintLevelSelect: string 16 with arrows", anim=1)
state(LEVEL_INTRO, "paintLevelIntro: board + banner 21", anim=1,
      after=RESTART_GAME, enter=INIT_DIFFICULTY, tick=ANIMATE_TRANSITION)
state(HERO_DROP, "showBoard: board", anim=1, enter=RESET_PLAYER, tick=UPDATE_PLAYER_INTRO)
state(LEVEL_COMPLETE, "paintLevelComplete: board + banner 22", anim=1,
      enter=COMPLETE_LEVEL, tick=UPDATE_LEVEL_COMPLETE, leave=STOP_GAME)   # the next level starts bare
state(GAME_OVER, "paintGameOver: board + string 23", anim=1,
      enter=INIT_GAME_OVER, tick=UPDATE_WAIT, leave=END_GAME)
state(PLAY, "paintPlay: board + HUD", anim=1, enter=RESUME_PLAY, tick=UPDATE_PLAY)
state(PAUSED, "paintPaused: frozen board", anim=1)
state(HELP_MENU, "paintHelpMenu: logo banner + list", anim=1, kind=LIST)
state(HOW_TO_PLAY, "paintHowToPlay: icon 30 + slot-1 text", anim=1, kind=GAME_TEXT,
      slot=1, text=1)                               # string 54
state(CONTROLS, "paintControls: icon 29 + slot-1 text", anim=1, kind=GAME_TEXT,
      slot=1, text=2)                               # string 55
state(ITEMS, "paintItems: item icon + arrows + slot-1 text", anim=1, kind=GAME_TEXT,
      slot=1, text=0)                               # getItemText
state(ITEM_NEXT, "paintItemNext", time=1, anim=1)
state(ITEM_PREVIOUS, "paintItemPrevious", time=1, anim=1)
state(ENEMIES, "paintEnemies: enemy icon + arrows + slot-1 text", anim=1,
      kind=GAME_TEXT, slot=1, text=0)               # getEnemyText
state(ENEMY_NEXT, "paintEnemyNext", time=1, anim=1)
state(ENEMY_PREVIOUS, "paintEnemyPrevious", time=1, anim=1)
state(ABOUT, "paintComponentPage: slot-0 text", anim=1, kind=GAME_TEXT, slot=0, text=0)
state(BOOT, "(paints nothing)", time=1)
state(SPLASH, "tickSplash: loading.png", job=5)
state(LANGUAGE_MENU, "drawLanguageMenu", enter=REFRESH_LANGUAGES)

# ---- Table 1: one row per command id (its label is string 28 + id), 4 columns ----
# pos: soft-key position (0 left, 1 right, 5 left/FIRE, 3 right/key 0, 4 hidden) or 2 = list
# entry.  cond / action / transition: defaults; table 4 overrides them per state.
TABLE1 = [
    # pos cond action           transition         id  label
    (5, 0, 0,                  0),               # 0  Continue (paused game, round bonus)
    (0, 0, 0,                  0),               # 1  (not used)
    (0, 0, 0,                  0),               # 2  Yes (sound prompt, exit confirm)
    (1, 0, 0,                  0),               # 3  No
    (5, 0, 0,                  SELECT_ENTRY),    # 4  Select
    (0, 0, PAUSE_PLAY,         PAUSED),          # 5  Pause
    (1, 0, 0,                  BACK),            # 6  Back
    (0, 0, 0,                  0),               # 7  (not used)
    (1, 0, 0,                  EXIT_CONFIRM),    # 8  Exit
    (0, 0, 0,                  0),               # 9  More: the text box's command (init's last argument)
    (1, 0, PAUSE_PLAY,         MENU_LOADING),    # 10 Menu (during play)
    (4, 0, 0,                  0),               # 11 (hidden key in high scores)
    (5, 0, 0,                  0),               # 12 Continue (after a game)
    (4, 0, 0,                  0),               # 13 (hidden key in high scores)
    (2, 0, 0,                  PLAY),            # 14 Continue (menu; shown while a game is on)
    (2, 0, START_GAME,         LEVEL_LOADING),   # 15 Play
    (2, 0, 0,                  LEVEL_SELECT),    # 16 Select level
    (2, 0, 0,                  HELP_MENU),       # 17 Help
    (2, 0, 0,                  HIGH_SCORES),     # 18 High scores
    (2, 0, 0,                  ABOUT),           # 19 About
    (2, 0, 0,                  HOW_TO_PLAY),     # 20 How to play
    (2, 0, 0,                  CONTROLS),        # 21 Controls
    (2, 0, 0,                  ITEMS),           # 22 Items
    (2, 0, 0,                  ENEMIES),         # 23 Enemies
    (0, 0, 0,                  0),               # 24 (not used)
    (2, 0, TOGGLE_SOUND,       STAY),            # 25 Sound (list shows " On"/" Off")
    (5, 0, LOAD_LANGUAGE_NAME, SPLASH),          # 26 language menu Select
    (1, 0, 0,                  QUIT),            # 27 language menu Exit
    (4, 0, 0,                  0),               # 28 timeout (per state, table 4)
    (4, 0, 0,                  0),               # 29 any key (unused)
    (4, 0, 0,                  0),               # 30 done (per state, table 4)
    (4, 0, 0,                  LEVEL_COMPLETE),  # 31 all bubbles collected
    (4, 0, 0,                  0),               # 32 (never fired)
    (4, 0, 0,                  LIFE_LOST_SCRIPT),  # 33 life lost
    (4, 0, 0,                  0),               # 34 loading job finished (table 4)
]

# ---- Tables 2 and 3: scripts. Each row: (transition, condition, action); the first row whose
# condition is 0 or holds is taken. Every script ends with a condition-0 row. ----
SCRIPTS = [
    (LIFE_LOST_SCRIPT, [(GAME_OVER, IS_OUT_OF_LIVES, 0),
                        (LEVEL_INTRO, 0, 0)]),       # restartGame runs in LEVEL_INTRO
    (BOOT_SCRIPT, [(LANGUAGE_MENU, LOCALE_UNSUPPORTED, 0),
                   (SPLASH, 0, 0)]),
    (SOUND_YES_SCRIPT, [(MAIN_MENU, NOT(IS_SOUND_ENABLED), TOGGLE_SOUND),
                        (MAIN_MENU, 0, PLAY_MENU_SOUND)]),     # already on: play the menu sound
    (SOUND_NO_SCRIPT, [(MAIN_MENU, IS_SOUND_ENABLED, TOGGLE_SOUND),
                       (MAIN_MENU, 0, 0)]),
    (LEVEL_DONE_SCRIPT, [(ROUND_BONUS, REACHED_MAX_ROUND, 0),
                         (LEVEL_LOADING, 0, 0)]),
    (GAME_OVER_SCRIPT, [(INITIALS, INSERT_HIGH_SCORE, 0),
                        (SCORES_AFTER_GAME, 0, 0)]),
]

# ---- Table 4: per-state keys. (state, key, transition, action, condition); a non-zero
# transition / action / condition overrides table 1 for that key in that state. ----
TABLE4 = [
    (BOOT, TIMEOUT, BOOT_SCRIPT, 0, 0),
    (LANGUAGE_MENU, UP, STAY, PREVIOUS_LANGUAGE, 0),
    (LANGUAGE_MENU, DOWN, STAY, NEXT_LANGUAGE, 0),
    (SPLASH, JOB_DONE, FIRST_LOADING, 0, 0),
    (FIRST_LOADING, DONE, SOUND_PROMPT, 0, 0),
    (SOUND_PROMPT, YES, SOUND_YES_SCRIPT, 0, 0),
    (SOUND_PROMPT, NO, SOUND_NO_SCRIPT, 0, 0),
    (EXIT_CONFIRM, YES, QUIT, 0, 0),
    (EXIT_CONFIRM, NO, BACK, 0, 0),
    (MAIN_MENU, CONTINUE_GAME, 0, 0, HAS_ACTIVE_STATE),    # listed only during a game
    (MAIN_MENU, LEFT, STAY, PREVIOUS_VOLUME, IS_SOUND_ENTRY),
    (MAIN_MENU, RIGHT, STAY, NEXT_VOLUME, IS_SOUND_ENTRY),
    (MENU_LOADING, DONE, MAIN_MENU, 0, 0),
    (LEVEL_SELECT, SELECT, LEVEL_LOADING, START_GAME, 0),
    (LEVEL_SELECT, LEFT, STAY, PREVIOUS_LEVEL, 0),
    (LEVEL_SELECT, RIGHT, STAY, NEXT_LEVEL, 0),
    (LEVEL_LOADING, DONE, LEVEL_INTRO, 0, 0),
    (LEVEL_INTRO, DONE, HERO_DROP, 0, 0),
    (HERO_DROP, DONE, PLAY, 0, 0),
    (PAUSED, CONTINUE, PLAY, 0, 0),
    (LEVEL_COMPLETE, DONE, LEVEL_DONE_SCRIPT, 0, 0),
    (ROUND_BONUS, CONTINUE, BONUS_BOX, 0, 0),
    (BONUS_BOX, DONE, LEVEL_LOADING, 0, 0),
    (GAME_OVER, DONE, GAME_OVER_SCRIPT, 0, 0),
    (INITIALS, UP, STAY, NEXT_LETTER, 0),
    (INITIALS, DOWN, STAY, PREV_LETTER, 0),
    (INITIALS, LEFT, STAY, PREV_NAME_SLOT, 0),
    (INITIALS, RIGHT, STAY, NEXT_NAME_SLOT, 0),
    (INITIALS, CONTINUE_AFTER_GAME, SCORES_AFTER_GAME, SAVE_NAME, 0),
    (SCORES_AFTER_GAME, CONTINUE_AFTER_GAME, TIP, 0, 0),
    (TIP, CONTINUE_AFTER_GAME, MENU_LOADING, 0, 0),
    (ITEMS, RIGHT, ITEM_NEXT, NEXT_ITEM, 0),
    (ITEMS, LEFT, ITEM_PREVIOUS, PREVIOUS_ITEM, 0),
    (ITEM_NEXT, TIMEOUT, BACK, 0, 0),                      # back into ITEMS, new text
    (ITEM_PREVIOUS, TIMEOUT, BACK, 0, 0),
    (ENEMIES, RIGHT, ENEMY_NEXT, NEXT_ENEMY, 0),
    (ENEMIES, LEFT, ENEMY_PREVIOUS, PREVIOUS_ENEMY, 0),
    (ENEMY_NEXT, TIMEOUT, BACK, 0, 0),
    (ENEMY_PREVIOUS, TIMEOUT, BACK, 0, 0),
]


def script_tables():
    """Tables 2 (first table-3 row of each script) and 3 (the script rows)."""
    table2, table3 = [], []
    for expected, (number, rows) in enumerate(SCRIPTS, start=53):
        assert number == expected, "scripts must be numbered 53, 54, ... in order"
        assert rows[-1][1] == 0, "a script must end with a condition-0 row"
        table2.append([len(table3)])
        table3.extend([list(row) for row in rows])
    return table2, table3


def encode_table(rows, widths):
    out = u8(len(widths)) + bytes(widths) + u16(len(rows))
    for row in rows:
        assert len(row) == len(widths)
        for value, width in zip(row, widths):
            assert -(1 << (8 * width - 1)) <= value < (1 << (8 * width - 1)), value
            out += signed(value, width)
    return out


# ==========================================================================================
# 2. Strings  ->  "null"  (the code computes "/" + assetName, and assetName stays null)
#    header 3 bytes, u16 count, per string: u16 id, u16 size (= 2 + L), u16 L, L bytes (readUTF).
#    "|" breaks a line; "{0}", "{1}" are filled in by the code where noted.
# ==========================================================================================
STRINGS = [
    "Game paused",                         # 0  menu caption while a game is paused
    "1.", "2.", "3.", "4.", "5.",          # 1-10 high-score ranks
    "6.", "7.", "8.", "9.", "10.",
    "-",                                   # 11 not used by the code
    "High scores",                         # 12 high-score title
    "New high score!",                     # 13 title when entering initials
    "Enter initials",                      # 14
    "Best",                                # 15 footer label
    "Level {0}",                           # 16 level select: {0} = level number
    "-",                                   # 17 not used by the code
    "-",                                   # 18 not used by the code
    "On",                                  # 19 after "Sound" in the menu
    "Off",                                 # 20
    "Get ready",                           # 21 level intro banner
    "Level complete",                      # 22 level complete banner
    "Game over",                           # 23 game over banner
    "Loading",                             # 24 loader screen
    "Turn the sound on?",                  # 25 sound prompt
    "Round {0}|Bonus {1}",                 # 26 round bonus: {0} round, {1} bonus points
    "Quit the game?",                      # 27 exit confirm
    # 28 + command id: soft-key and list labels (table 1)
    "Continue",                            # 28 cmd 0
    "More",                                # 29 cmd 1 (not used)
    "Yes",                                 # 30 cmd 2
    "No",                                  # 31 cmd 3
    "Select",                              # 32 cmd 4
    "Pause",                               # 33 cmd 5
    "Back",                                # 34 cmd 6
    "OK",                                  # 35 cmd 7 (not used)
    "Exit",                                # 36 cmd 8
    "More",                                # 37 cmd 9: next page of a text box
    "Menu",                                # 38 cmd 10
    "Back",                                # 39 cmd 11 (hidden)
    "Continue",                            # 40 cmd 12
    "Back",                                # 41 cmd 13 (hidden)
    "Continue",                            # 42 cmd 14
    "Play",                                # 43 cmd 15
    "Select level",                        # 44 cmd 16
    "Help",                                # 45 cmd 17
    "High scores",                         # 46 cmd 18
    "About",                               # 47 cmd 19
    "How to play",                         # 48 cmd 20
    "Controls",                            # 49 cmd 21
    "Items",                               # 50 cmd 22
    "Enemies",                             # 51 cmd 23
    "OK",                                  # 52 cmd 24 (not used)
    "Sound",                               # 53 cmd 25; the menu adds " On"/" Off" to this label
    # 54: how to play (also the hidden label of cmd 26)
    "Collect all 24 bubbles to clear a level. A bubble gives 100 points, a lit one 200."
    "|Bubbles fill the combo bar. When it is full a bonus target appears."
    "|Enemies come in at the two end points. Touching one costs a life."
    "|You start with three lives. A level is won when its last bubble is taken, and the next"
    " level begins.",
    # 55: controls (also the hidden label of cmd 27)
    "Left/Right or 4/6: walk|Up, 2 or 5: jump|Up again while falling: float"
    "|Down or 8: drop|1/3: jump left/right|7/9: drop left/right|Left soft key: pause",
    # 56-62: item browser and tips
    "Bubble: 100 points and one step on the combo bar.",
    "Lit bubble: the bubble next to you lights up. Take it for 200 points and two steps.",
    "Bonus target: comes when the combo bar is full. It changes colour as you jump."
    " Take it and the enemies can be caught for a few seconds.",
    "Caught enemy: after a bonus target the enemies can be caught for 7 seconds; they flash"
    " before it ends. Each catch pays bonus points.",
    "Multiplier: comes at an end point every 5000 points. It raises the score multiplier by"
    " one, up to 5.",
    "Extra life: now and then comes instead of a multiplier. One more life, up to 6.",
    "Combo bar: grows with every bubble, twice for a lit one. When it is full a bonus target"
    " appears.",
    # 63-67: enemy browser and tips
    "Bouncer: flies straight and bounces off the walls.",
    "Hunter: bounces up and down and keeps level with you.",
    "Runner: bounces from side to side and turns back toward you.",
    "Chaser: each time it hits a wall it aims straight at you.",
    "Stalker: turns toward you, up and down and from side to side.",
    "A small maze game.|Version {0}",      # 68 about: {0} = MIDlet-Version
    "{0}",                                 # 69 toggle label
]


def encode_strings():
    assert len(STRINGS) == 70
    out = b"\0\0\0" + u16(len(STRINGS))
    for number, text in enumerate(STRINGS):
        data = text.encode("ascii")          # ASCII is the same in modified UTF-8
        for i, c in enumerate(text):         # the code reads two chars after each "{"
            assert c != "{" or i + 2 < len(text), number
        out += u16(number) + u16(2 + len(data)) + u16(len(data)) + data
    return out


# ==========================================================================================
# 3. Fonts  ->  "fonts"  (the code loads it as "/fonts")
#    header 3 bytes, byte 3 font count; per font: u16 size, size bytes (data.md §1.3).
#    Font 9 is the bitmap stencil font every styled font draws with (frame 0, 6x7 cells);
#    font 5 draws the score digits (frame 2, 4x5 cells); the others are aliases of font 9.
# ==========================================================================================
def bitmap_font(pitch, space, top, bottom, gap, sheet, tiles):
    """A 234-byte type-1 record: metrics, then the tile of each char 33..255 (-1 = none)."""
    head = [1, pitch, space, top, bottom, gap, 0, sheet, 0, sheet, 0]
    glyphs = [tiles.get(chr(c), -1) for c in range(33, 256)]
    return b"".join(s8(v) for v in head + glyphs)


ALIAS_OF_FONT_9 = bytes([0, 0, 9])     # type 0, mode 0 (alias), font 9
FONT9 = bitmap_font(6, 6, 0, 0, 2, 0, {chr(c): c - 33 for c in range(33, 127)})
DIGIT_TILES = {"0": 0, "1": 1, "2": 2, "3": 3, "4": 4, "5": 5, "6": 6, "7": 7, "8": 8, "9": 9,
               "x": 10, "+": 11}
FONT5 = bitmap_font(4, 4, 0, 0, 1, 2, DIGIT_TILES)
FONTS = [ALIAS_OF_FONT_9] * 5 + [FONT5] + [ALIAS_OF_FONT_9] * 3 + [FONT9, ALIAS_OF_FONT_9]


def encode_fonts():
    out = b"\0\0\0" + u8(len(FONTS))
    for record in FONTS:
        out += u16(len(record)) + record
    return out


# ==========================================================================================
# 4. Frames and images  ->  "outfits" and "images"  (data.md §1.4, §1.5, §5)
#    Placeholder art: each frame is one PNG, fully transparent or one flat colour.
#    tile = (w, h) for a sheet of tiles drawn by slot index, None for a whole image.
# ==========================================================================================
CLEAR = None
FRAMES = [
    # id  tile     image size  anchor colour      what
    (0,  (6, 7),   (96, 42),   0,     CLEAR),     # font 9 glyph sheet, 16 x 6 cells
    (2,  (4, 5),   (48, 5),    0,     0xFFFF66),  # font 5 digits 0-9, x, + (the floating score)
    (3,  None,     (112, 40),  3,     CLEAR),     # title logo (menus' logo banner)
    (9,  (5, 5),   (70, 5),    0,     0x3366CC),  # maze wall tiles, types 0..13
    (10, (10, 10), (120, 10),  3,     0xA020F0),  # climber, 12 slots
    (11, (10, 10), (90, 10),   3,     0xFF0000),  # corner walker, 9 slots
    (12, (10, 10), (80, 10),   3,     0x00CC00),  # kind 3, 8 slots
    (13, (10, 10), (90, 10),   3,     0xFF8800),  # kind 6, 9 slots
    (14, (10, 10), (80, 10),   3,     0xFFFF00),  # kind 5, 8 slots
    (15, (10, 10), (60, 10),   3,     0x00FFFF),  # kind 4, 6 slots
    (16, (10, 10), (40, 10),   3,     0xFF00FF),  # kind 7, 4 slots
    (17, (10, 10), (60, 60),   3,     0xFFFFFF),  # hero, 36 slots
    (18, (10, 10), (30, 10),   3,     0xFFAA00),  # bonus target, 3 slots
    (19, (10, 10), (40, 10),   3,     0x00FF88),  # multiplier bonus, 4 slots
    (20, (10, 10), (40, 10),   3,     0xFF6688),  # extra life, 4 slots
    (21, (10, 10), (60, 10),   3,     0x8888FF),  # caught enemies and score pops, 6 slots
    (22, (5, 5),   (10, 5),    3,     0x66CCFF),  # bubble: slot 0 normal, 1 lit
    (29, None,     (21, 19),   3,     0xFFFFFF),  # hero icon (controls page, lives dots)
    (30, None,     (21, 19),   3,     0x66CCFF),  # help icon (how to play page)
    (31, None,     (21, 19),   3,     0x66CCFF),  # item icons 31-37, as strings 56-62
    (32, None,     (21, 19),   3,     0x99DDFF),
    (33, None,     (21, 19),   3,     0xFFAA00),
    (34, None,     (21, 19),   3,     0x8888FF),
    (35, None,     (21, 19),   3,     0x00FF88),
    (36, None,     (21, 19),   3,     0xFF6688),
    (37, None,     (21, 19),   3,     0xCCCCCC),
    (38, None,     (21, 19),   3,     0xFF00FF),  # enemy icons 38-42, as strings 63-67
    (39, None,     (21, 19),   3,     0xFFFF00),
    (40, None,     (21, 19),   3,     0xFF8800),
    (41, None,     (21, 19),   3,     0x00FFFF),
    (42, None,     (21, 19),   3,     0x00CC00),
    (43, None,     (9, 6),     3,     0xFFFFFF),  # lives icon in the HUD
]


def png(width, height, colour):
    """A PNG, 8-bit RGBA: fully transparent (colour None) or one opaque flat colour."""
    pixel = b"\0\0\0\0" if colour is None else bytes(
        [colour >> 16 & 255, colour >> 8 & 255, colour & 255, 255])
    raw = (b"\0" + pixel * width) * height           # filter byte 0 before each row

    def chunk(kind, data):
        crc = zlib.crc32(kind + data)
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", crc)

    header = struct.pack(">IIBBBBB", width, height, 8, 6, 0, 0, 0)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", header)
            + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b""))


def encode_outfits():
    """Frame records (header of 7 bytes, one image slot each), no palettes, one entry per image."""
    out = b"\0\0\0" + u16(len(FRAMES))
    for entry, (number, tile, (w, h), anchor, _) in enumerate(FRAMES):
        if tile:        # a sheet: speed 1 so that the slot index passed by the code is the tile
            tw, th = tile
            header = [anchor, 1, 0, 0, tw, th, (w // tw) * (h // th)]
        else:           # a whole image
            header = [anchor, 0, 0, 0, 0, 0, 1]
        out += u16(number) + u16(7) + bytes(header) + u16(1) + u16(entry)
    out += u16(0)                                      # no palettes
    out += u16(len(FRAMES))                            # image entries
    for entry in range(len(FRAMES)):
        out += u16(0) + u8(0) + u16(entry)             # palette 0, flags 0, own data block
    return out


def encode_images():
    """Header (3 bytes + u16 count), then per entry: format 0, u16 length, the PNG file."""
    out = b"\0\0\0" + u16(len(FRAMES))
    for number, tile, (w, h), anchor, colour in FRAMES:
        data = png(w, h, colour)
        assert len(data) <= ONE_READ_LIMIT, number
        out += u8(0) + u16(len(data)) + data
    return out


# ==========================================================================================
# 5. Sounds  ->  "audio"  (data.md §1.7)
#    header 3 bytes, u8 count; per sound: u8 exists; if so: u8 loop, u8 flags, s8 link (-1 =
#    own data), u16 size, the data (Nokia tone format, new Sound(data, 1)).
#    Tones below: (note, duration) with notes C C# D D# E F F# G G# A A# B as 1..12, 0 = rest,
#    durations 0 = whole .. 5 = 1/32.
# ==========================================================================================
C, D, E, F, G, A, B = 1, 3, 5, 6, 8, 10, 12
SOUNDS = {
    0: [(C, 3), (E, 3), (G, 3)],                    # menu (played when sound is turned on)
    2: [(G, 4), (E, 4), (C, 4)],                    # hero drops in
    3: [(G, 2), (F, 2), (E, 2), (C, 1)],            # game over
    4: [(C, 3), (E, 3), (G, 3), (C, 3), (G, 2)],    # level complete
    9: [(C, 3), (G, 3)],                            # level intro
}


def tone(notes, scale=1, tempo=14, volume=12):
    """A short Smart Messaging ringing tone: one pattern, scale, tempo, volume, then the notes."""
    bits = []

    def put(value, count):
        bits.extend((value >> i) & 1 for i in reversed(range(count)))

    put(2, 8)                        # command part length
    put(0b0100101, 7); put(0, 1)     # ringing tone programming, filler bit
    put(0b0011101, 7)                # sound
    put(0b001, 3)                    # basic song type
    put(0, 4)                        # song title length 0
    put(1, 8)                        # one pattern in the song
    put(0b000, 3); put(0, 2); put(0, 4)   # pattern header, pattern A, no loop
    put(3 + len(notes), 8)           # instructions in the pattern
    put(0b010, 3); put(scale, 2)     # scale
    put(0b100, 3); put(tempo, 5)     # tempo (beats-per-minute index)
    put(0b101, 3); put(volume, 4)    # volume
    for note, duration in notes:
        put(0b001, 3); put(note, 4); put(duration, 3); put(0, 2)
    while len(bits) % 8:
        put(0, 1)                    # fill to a byte
    put(0, 8)                        # command end
    return bytes(int("".join(map(str, bits[i:i + 8])), 2) for i in range(0, len(bits), 8))


def encode_audio():
    out = b"\0\0\0" + u8(10)
    for number in range(10):
        if number in SOUNDS:
            data = tone(SOUNDS[number])
            out += u8(1) + u8(0) + u8(0) + s8(-1) + u16(len(data)) + data
        else:
            out += u8(0)
    return out


# ==========================================================================================
# 6. Levels  ->  "levels"  (data.md §6): sections of u16 length + 83 bytes, then u16 0.
#    A level is a 9 x 9 grid of cells, each cell 3 x 3 maze tiles (5 px a tile); the code adds
#    the border. Written here row by row from the top, each cell as two characters:
#      1st, the walls of the cell (the code knows only filled and empty tiles; any wall stops
#      the hero, who walks on top of floors, jumps, floats and drops through gaps):
#        .  none
#        =  floor along the cell's top edge, with its top-left corner tile
#        +  only the top-left corner tile
#        |  wall along the cell's left edge
#        L  left wall, top floor and corner
#      2nd:  o  a bubble (numbered 1..24 in reading order; exactly 24 per level)
#            1, 2  enemy end point 1 or 2 (not in column 0 of row 0)
#            .  nothing
#    The hero appears at x 64, y 59 (between cells 3 and 4 of row 3) and falls straight down
#    the left edge of column 4, so that column has no '|' there.
#    Levels 5, 10, 15, ... are drawn without walls by the code: the fifth level has none.
# ==========================================================================================
LEVELS = [
    # 1: two shelves and a long floor
    """
    .. .. .o .. .o .. .o .. ..
    .. .1 .. .. .. .. .. .2 ..
    .. .o .o .o .. .o .o .o ..
    .. =. =. =. .. =. =. =. ..
    .. .. .. .. .. .. .. .. ..
    .o .. .o .o .o .o .o .. .o
    .. .. =. =. =. =. =. +. ..
    .. .. .. .. .. .. .. .. ..
    .o .o .o .o .. .o .o .o .o
    """,
    # 2: rooms and low walls
    """
    .. .o .. .o .. .o .. .o ..
    .o .. .1 .. .o .. .2 .. .o
    .. .o .. .o .. .o .. .o ..
    .. =. =. L. .. L. =. =. ..
    .. .. .. |o .. |o .. .. ..
    .. .o .. .. .. .. .. .o ..
    =. =. .. =. =. =. .. =. =.
    .. .. |. .. .. .. |. .. ..
    .o .o |o .o .o .o |o .o .o
    """,
    # 3: zigzag
    """
    .o .. .o .. .o .. .o .. .o
    .. .1 .. .. .. .. .. .2 ..
    .o .o .o .o .. .o .o .. ..
    =. =. =. =. =. .. .. .. ..
    .. .. .. .. .. .o .o .o .o
    .. .. .. .. =. =. =. =. =.
    .o .o .o .o .. .. .. .. ..
    =. =. =. =. +. .. .. .. ..
    .. .. .. .. .o .o .o .o .o
    """,
    # 4: ledges
    """
    .. .. .. .. .. .. .. .. ..
    .. .1 .o .o .o .o .o .2 ..
    .. .. =. =. .. =. =. .. ..
    .o .. .. .. .. .. .. .. .o
    =. =. .o .. .. .. .o =. =.
    .. .. =. .. .. .. =. .. ..
    .o .o .. .o .. .o .. .o .o
    =. =. .. =. =. =. .. =. =.
    .o .o .o .o .o .o .o .o .o
    """,
    # 5: no walls (the code skips them on this level): a diamond of bubbles
    """
    .. .. .. .. .o .. .. .. ..
    .. .1 .. .o .. .o .. .2 ..
    .. .. .o .. .. .. .o .. ..
    .. .o .. .. .o .. .. .o ..
    .o .. .. .o .. .o .. .. .o
    .. .o .. .. .o .. .. .o ..
    .. .. .o .. .. .. .o .. ..
    .. .. .. .o .. .o .. .. ..
    .o .o .. .. .o .. .. .o .o
    """,
]
WALL_BITS = {".": 0, "=": 0x60, "+": 0x20, "|": 0x80, "L": 0xE0}


def encode_level(picture):
    rows = [line.split() for line in picture.strip().splitlines()]
    assert len(rows) == 9 and all(len(row) == 9 for row in rows)
    cells = [0] * 81
    ends = {}
    bubble = 0
    for y, row in enumerate(rows):
        for x, cell in enumerate(row):
            value = WALL_BITS[cell[0]]
            if cell[1] == "o":
                bubble += 1
                value |= bubble              # bubble number + 1 is stored; slot = number - 1
            elif cell[1] in "12":
                assert (x, y) != (0, 0)
                ends[cell[1]] = x << 4 | y
            if x == 4 and y >= 3:
                assert not value & 0x80, "the hero falls down the left edge of column 4"
            cells[x * 9 + y] = value         # the code reads the grid column by column
    assert bubble == 24, "a level needs exactly 24 bubbles"
    return bytes(cells) + u8(ends["1"]) + u8(ends["2"])


def encode_levels():
    out = b""
    for picture in LEVELS:
        section = encode_level(picture)
        out += u16(len(section)) + section
    return out + u16(0)


# ==========================================================================================
# Tables 5-7 (load masks) need the data above: everything present is loaded with mask 1,
# which every load set of the code contains, so nothing is ever freed.
# ==========================================================================================
def encode_tables():
    table2, table3 = script_tables()
    present_frames = {frame[0] for frame in FRAMES}
    tables = [
        (TABLE0, TABLE0_WIDTHS),
        ([list(row) for row in TABLE1], [1, 1, 1, 1]),
        (table2, [1]),
        (table3, [1, 1, 1]),
        ([list(row) for row in TABLE4], [1, 1, 1, 1, 1]),
        ([[1]] * 70, [1]),                                                  # strings
        ([[1 if f in present_frames else 0] for f in range(44)], [1]),      # frames
        ([[1 if s in SOUNDS else 0] for s in range(10)], [1]),              # sounds
    ]
    assert len(TABLE1) == 35 and len(TABLE0) == 53
    out = b"\0\0\0" + u8(len(tables))
    for rows, widths in tables:
        out += encode_table(rows, widths)
    return out


def main():
    os.makedirs(OUT, exist_ok=True)
    files = {
        "tables": encode_tables(),
        "fonts": encode_fonts(),
        "null": encode_strings(),
        "outfits": encode_outfits(),
        "images": encode_images(),
        "audio": encode_audio(),
        "levels": encode_levels(),
        "loading.png": png(64, 64, 0x203060),
    }
    for name in ("tables", "fonts", "loading.png"):
        assert len(files[name]) <= ONE_READ_LIMIT, name
    for name, data in files.items():
        with open(os.path.join(OUT, name), "wb") as f:
            f.write(data)
        print("%-12s %5d bytes" % (name, len(data)))


if __name__ == "__main__":
    main()
