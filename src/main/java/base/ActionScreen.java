/*
 * Shows the result of a finished match or challenge and sends the player onward. enter() copies
 * the entry phase and item from GameState. The next update() turns that entry phase into a display
 * phase, records achievements, opens stages, plays one result sound and lays out the message text;
 * every update() also checks the record count. paint() draws the panel chosen by the display
 * phase, reading frame data through countPinsMissed(). handleAction() switches on the same display
 * phase to decide where key 5 or key -8 leads.
 */
package base;

import common.CanvasHelper;
import common.CharacterData;
import common.GameState;
import common.LangText;
import common.Opponents;
import common.Players;
import common.ScreenMetrics;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import menu.MenuBase;
import menu.ShopMenu;

//
// 액션 데이타를 프리젠하는 스크린
//
public final class ActionScreen extends MenuBase
{
    /**
     * Player data bound in enter(); update() changes its stage and records, and the panels draw
     * its score and points.
     */
    private CharacterData profile;   // 플레이어 데이터

    /**
     * Result screen number. update() moves the entry numbers (1, 4, 7, 11, 14, 20, 23) on to
     * display numbers, which paint() and handleAction() switch on.
     */
    public byte phase;          // 화면 번호
    /**
     * Item number from GameState.getResultItem(), cut to a byte; in entry phase 4 it picks the
     * message and is the record passed to addRecord().
     */
    public byte choice;         // 항목 번호

	/**
	 * Text number shown by showMessage(); it stays 0 from enter() on every losing branch, so those
	 * messages use text 0.
	 */
	public int textId;          // 문자 번호
    /**
     * Reset in enter(), so each visit plays at most one result sound through playResultSound().
     */
    public boolean soundPlayed;

    //----------------------------------------------------------

    // 생성자
    public ActionScreen()
    {
    }

    // 포커스에 들어와
    public final void enter()
    {
        // The bound phase is an entry number; the first update() replaces it with a display
        // number.
        bindState(GameState.getResultPhase(), GameState.getResultItem());

        textId = 0;

        leftText = LangText.get(206);

        soundPlayed = false;
    }

    // 상태를 설정
    private void bindState(byte phase, int item)
    {
        this.profile = GameState.player;
        this.phase = phase;
        this.choice = (byte)item;
    }

    // 액션 결과 메시지의 설정
    public final void update()
    {
        // Each entry phase is handled once: it is replaced with a display phase that matches no
        // case here, except 20, which nextPhase can return unchanged.
        switch(phase)
        {
            //------------------------------------------------
            case 1:
                // On a stage win the stage count goes up and is saved before the text is picked,
                // so stage 1, 2 or 3 after the increment picks text 52, 53 or 54; any higher stage
                // keeps textId 0.
                if(GameState.isWinner((byte)0))
                {
                    phase = 2;

                    profile.stage += 1;
                    GameState.save();

                    if(profile.stage == 1)
                    {
						textId = 52;
                    }
                    else if(profile.stage == 2)
                    {
						textId = 53;
                    }
                    else if(profile.stage == 3)
                    {
						textId = 54;
                    }
                }
                else
                {
                    phase = 3;
                }

				showMessage(LangText.get(textId));
                break;

            //------------------------------------------------
            case 4:
                // Result 1 or 11, or a score above the rival's, gives 5; result 0 or 10, or a
                // lower score, gives 6; any other result leaves 4, which takes the failure sound
                // below.
                phase = nextPhase((byte)4, true);

                if(phase == 5)
                {
                    if(choice == 2)
                    {
						textId = 209;
                    }
                    else
                    {
						textId = 51;
                    }

                    // The stored record id is choice + 1, so choice 2 stores id 3; an id already
                    // held is not stored again.
                    addRecord(choice);

                    playResultSound(true);
                }
                else
                {
                    playResultSound(false);
                }

				showMessage(LangText.get(textId));

                GameState.recorder.commit();
                break;

            //------------------------------------------------
            case 7:
                if(GameState.isWinner((byte)0))
                {
                    // unlocked[11] is read before this win opens the next stage, so the win that
                    // opens stage 11 still shows phase 8, and any win after that records id 5 and
                    // shows phase 9.
                    if(GameState.unlocked[11] == 1)
                    {
                        addRecord((byte)4);
                        phase = 9;
						textId = 49;
                    }
                    else
                    {
                        phase = 8;
						textId = 48;
                    }

                    // 다음 단계를 연다
                    if (GameState.stageIndex != 11 &&
                        GameState.unlocked[GameState.stageIndex + 1] == 0)
                    {
                        // Only the next locked stage opens, never past index 11, so unlockCount
                        // grows once per stage; showMessage() reads unlockCount right after to
                        // raise the shop level.
                        GameState.unlocked[GameState.stageIndex + 1] = 1;
                        GameState.stageIndex += 1;
                        GameState.unlockCount += 1;
                        GameState.activateShopItems();
                    }

                    playResultSound(true);
                }
                else
                {
                    phase = 10;
                    playResultSound(false);
                }

				showMessage(LangText.get(textId));

                // The unlocks and the shop state are set above and in showMessage.
                GameState.recorder.commit();
                break;

            //------------------------------------------------
            case 11:
                // A result of 200 or more passes and records id 6; 199 fails to phase 13, whose
                // key 5 retry starts a match with 200 as its last argument.
                if(GameState.getResult((byte)0) >= 200)
                {
                    addRecord((byte)5);
                    phase = 12;
					textId = 50;
                    playResultSound(true);
                }
                else
                {
                    phase = 13;
                    playResultSound(false);
                }

				showMessage(LangText.get(textId));
                break;

            //------------------------------------------------
            case 14:
                // Same test as phase 11 with a limit of 180, but a pass records nothing.
                if(GameState.getResult((byte)0) >= 180)
                {
                    phase = 15;
					textId = 178;
                    playResultSound(true);
                }
                else
                {
                    phase = 16;
                    playResultSound(false);
                }

				showMessage(LangText.get(textId));
                break;

            //------------------------------------------------
            case 20:
                // tieMovesOn is false, so a tie becomes 120 (the compare screen) and not 21.
                phase = nextPhase((byte)20, false);
                playResultSound(true);
                break;

            //------------------------------------------------
            case 23:
                // Phase 23 only moves on to 24, with no sound and no message.
                phase = 24;
                break;
        }

        // 기록이 6개가 되면 기록을 추가
        int recordCount = 0;
        // Counts filled slots among all but the last; once six are counted, addRecord(6) stores id
        // 7 in the first free slot, and the calls on later passes find id 7 already stored and
        // return false. This runs on every update() call.
        for(int i=0; i < profile.records.length-1; i++)
        {
            if(profile.records[i].id != -1)
            {
                recordCount += 1;
            }

            if(recordCount == 6)
            {
                addRecord((byte)6);
            }
        }

        super.update();
    }

    // 메시지를 설정
    private void showMessage(String message)
    {
		// The prefixes stack above the message: with 300 or more points, unlockCount 9 and
		// unlockLevel 0, both shop checks fire in one call, so text 81 ends up above text 80,
		// which sits above text 326 and the message.
		if (profile.points >= 300)
			message = LangText.get(326) + "\n" + message;

        // unlockLevel only steps from 0 to 1 to 2, so each shop notice is added once.
        if (GameState.unlockCount >= 5 && ShopMenu.unlockLevel == 0)
        {
			ShopMenu.unlockLevel = 1;
			message = LangText.get(80) + " " + LangText.get(330) +  "\n\n" + message;
        }
        if (GameState.unlockCount >= 9 && ShopMenu.unlockLevel == 1)
        {
            ShopMenu.unlockLevel = 2;
			message = LangText.get(81) + " " + LangText.get(330) +  "\n\n" + message;
        }

		// Lays the text out in style 3; drawTitledPanel() later draws these items with
		// drawItemsAt() in the same style.
		painter.drawTextBlock(message, painter.getWidth(), (byte)3);
    }

    // 결과에 따라 다음 화면 번호를 구함
    private byte nextPhase(byte phase, boolean tieMovesOn)
    {
        // Result 1 or 11 moves one step on and 0 or 10 two steps; result 2 compares the two
        // players' scores. For example, entry 20 with result 1 gives 21, result 0 gives 22 and a
        // tied result 2 gives 120. Any other result returns the phase unchanged.
        int result = GameState.getResult((byte)0);

        if(result == 1 || result == 11)
        {
            phase += 1;
        }
        else if(result == 0 || result == 10)
        {
            phase += 2;
        }
        else if(result == 2)
        {
            if(GameState.getPlayer((byte)0).score > GameState.getPlayer((byte)1).score)
            {
                phase += 1;
            }
            else if(GameState.getPlayer((byte)0).score < GameState.getPlayer((byte)1).score)
            {
                phase += 2;
            }
            else
            {
                if(tieMovesOn)
                {
                    phase += 1;
                }
                else
                {
                    phase += 100;
                }
            }
        }

        return phase;
    }

    // 액션 결과를 기록함
    private boolean addRecord(byte phase)
    {
        // Records are stored one above the number passed in, so addRecord(4) stores id 5.
        phase = (byte)(phase + 1);

        // Scans slots in order and stops at the first free one (id -1); an equal id before it
        // means the record is held and nothing changes. With no free slot the method returns
        // false.
        for(int i=0; i < profile.records.length; i++)
        {
            if(profile.records[i].id == phase)
            {
                return false;
            }

            if(profile.records[i].id == -1)
            {
                profile.records[i].id = phase;
                profile.records[i].date = ScreenMetrics.timeStamp(System.currentTimeMillis());

                // Each new record is saved at once, with its time stamp.
                GameState.save();

                return true;
            }
        }

        return false;
    }

    //----------------------------------------------------------

    // 화면 초기화
    public final void drawContent()
    {
        paint(0, contentTop());

        layout();
    }

    // 화면 렌더링
    public final void paint(int x, int y)
    {
        // 배경을 검은색으로 칠한
        painter.clear(0x000000);

        setTexts(BaseScreen.titleLeft, "", "");

        int itemTop = y;

        // On small screens any top below the first text line is moved up to 2 pixels under it;
        // with a line height of 12, a top of 40 becomes 14.
        if(ScreenMetrics.smallScreen && itemTop > CanvasHelper.getLineHeight((byte)0))
        {
            itemTop = CanvasHelper.getLineHeight((byte)0) + 2;
        }

        // The band is as tall as the win image, or 10 pixels when images are off; the loss panels
        // reuse this height.
        int size = ScreenMetrics.imagesEnabled ? Sprites.winImage.getHeight() : 10;

        int startY = itemTop;
        int endY   = startY + size;

        // Two light rules frame the band, 2 pixels above it and 1 below.
        painter.fillRect(0, startY-2, painter.getWidth(), 1, 0xd0d0d0);
        painter.fillRect(0, endY+1, painter.getWidth(), 1, 0xd0d0d0);

        // Only display phases are drawn; an entry phase or any phase not listed leaves just the
        // black screen and the rules.
        switch(phase)
        {
    		case 3:
            case 6:
                drawSimplePanel(startY, endY, true);
                break;

            case 10:
                drawSimplePanel(startY, endY, false);
                break;

            // 120 is the tie reached through nextPhase(20, false); it draws the compare table with
            // the neutral heading, mode 2.
            case 120:
                {
                    drawPanel(startY, endY, false, false);
                    int missed = countPinsMissed(0);
                    int rivalMissed = countPinsMissed(1);
                    drawCompare(profile, endY, 2, missed, rivalMissed);
                }
                break;

    		case 8:
    		case 9:
                drawPanel(startY, endY, true, false);
                break;

            case 2:
            case 5:
            case 12:
            case 15:
                // Winning phases show text 178 as title, the stats table and, below it, the
                // message laid out by showMessage().
                drawTitledPanel(startY, endY, true, true, LangText.get(178));
                break;

            case 24:
                drawTitledPanel(startY, endY, false, true, "");
                break;

            //--------------------------------------------------
            // 비교 화면
            //--------------------------------------------------
            case 21:
                {
                    // Phases 21 and 22 differ only in whose block drawCompare() lists first.
                    drawPanel(startY, endY, false, false);
                    int missed = countPinsMissed(0);
                    int rivalMissed = countPinsMissed(1);
                    drawCompare(profile, endY, 0, missed, rivalMissed);
                }
                break;

            case 22:
                {
                    drawPanel(startY, endY, false, false);
                    int missed = countPinsMissed(0);
                    int rivalMissed = countPinsMissed(1);
                    drawCompare(profile, endY, 1, missed, rivalMissed);
                }
                break;

            case 13:
            case 16:
                // Sets two soft-key texts, matching the two keys handleAction() accepts on phases
                // 13 and 16.
                setTexts(LangText.get(95),"",LangText.get(94));
                drawRetryPanel(startY, endY, true);
                break;
        }
    }

    // 패널 그리기...
    private void drawPanel(int itemTop, int endY, boolean withMessage , boolean withStats)
    {
        drawTitledPanel(itemTop, endY, withMessage, withStats, LangText.get(178));
    }

    // 패널 그리기...
    private void drawTitledPanel(int itemTop, int endY, boolean withMessage , boolean withStats, String title)
    {
        // Anchored by its bottom at one line height, so the title fills the top text line.
        painter.drawTextLine(title, painter.getHalfWidth(), CanvasHelper.getLineHeight((byte)0), (byte)0, Graphics.BOTTOM | Graphics.HCENTER);

        if(ScreenMetrics.imagesEnabled)
        {
            painter.drawImage(Sprites.winImage, 0, itemTop, Graphics.TOP | Graphics.LEFT);
        }

        if(withStats)
        {
            int missed = countPinsMissed(0);
            // endY moves to the last stats row, so the message starts 12 pixels below it.
            endY = drawStats(profile, endY, missed);
        }

        if(withMessage)
        {
            painter.drawItemsAt(painter.getWidth(), endY+12, (byte)3, Graphics.TOP | Graphics.RIGHT);
        }
    }

    // 패널 그리기...
    private void drawSimplePanel(int itemTop, int endY, boolean stats)
    {
		painter.drawTextLine(LangText.get(129), painter.getHalfWidth(), CanvasHelper.getLineHeight((byte)0), (byte)0, Graphics.BOTTOM | Graphics.HCENTER);

        if(ScreenMetrics.imagesEnabled)
        {
            painter.drawImage(Sprites.loseImage, 0, itemTop, Graphics.TOP | Graphics.LEFT);
        }

        if(stats)
        {
            int missed = countPinsMissed(0);
            // The returned row is not used, since nothing is drawn below the stats here.
            drawStats(profile, endY, missed);
        }
    }

    // 패널 그리기_1
    private void drawRetryPanel(int itemTop, int endY, boolean stats)
    {
		// Here the title sits 15 pixels above the band rather than on the top line.
		painter.drawTextLine(LangText.get(129), painter.getHalfWidth(), itemTop-15, (byte)0, Graphics.TOP | Graphics.HCENTER);

        if(ScreenMetrics.imagesEnabled)
        {
            painter.drawImage(Sprites.loseImage, 0, itemTop, Graphics.TOP | Graphics.LEFT);
        }

        if(stats)
        {
            int missed = countPinsMissed(0);
			endY = drawStats(profile, endY, missed);
        }

		// Text 318 goes 17 pixels under the last stats row, wrapped to the width less 20 pixels.
		painter.drawTextAt(LangText.get(318), painter.getHalfWidth(), endY + 17, painter.getWidth()-20, (byte)1, Graphics.TOP | Graphics.HCENTER);
    }

    // 프레임 기록으로 값을 합산
    private int countPinsMissed(int player)
    {
        // Sums, over the played frames, 10 minus the first two throws, where -1 counts as 0; frame
        // [3,4] adds 3 and [10,-1] adds 0. A spare in the last frame ignores its third throw.
        int[][] frames = Players.list[player].getFrames();
        int total  = 0;
        int frameCount = GameState.getFrameCount();

        for(int i=0; i < frameCount; i++)
        {
            total  += 10;
            total  += frames[i][0] != -1 ? -frames[i][0] : 0;
            total  += frames[i][1] != -1 ? -frames[i][1] : 0;

            // When the last frame starts with 10, up to 20 more is added and the third throw is
            // taken away.
            if(i == frameCount - 1 && frames[i][0] == 10)
            {
                // Worked example: last frame [10,10,5] gives 10-10-10, then +10 +10 -5, so 5;
                // [10,3,4] gives -3, then +10 -4, so 3.
                total  += 10;
                total  += frames[i][1] == 10 ? 10 : 0;
                total  += frames[i][2] != -1 ? -frames[i][2] : 0;
            }
        }

        return total;
    }

    //----------------------------------------------------------

    // 키 처리
    public final boolean handleAction(int type)
    {
        // Returns true for every key; keys and phases not listed do nothing.
        switch(type)
        {
            // Key -8 acts only on the failed challenge screens and leaves for the career with
            // argument 1, without a retry.
            case -8:
                switch(phase)
                {
                    case 13:
                    case 16:
                        GameState.setMenuArgument(1);
                        GameState.returnToCareer();
                        break;
                }
                break;

            case Canvas.KEY_NUM5:
                // The argument set before returnToCareer() depends on the screen: 0 after a stage
                // win, 1 after a stage loss or a challenge, 2 after phases 8 to 10.
                switch(phase)
                {
                	case 2:
                        GameState.setMenuArgument(0);
                        GameState.returnToCareer();
                        break;

                	case 3:
                		GameState.setMenuArgument(1);
                        GameState.returnToCareer();
                		break;

                    case 5:
                    case 6:
                        // Phases 5 and 6 go to screen 103 instead of the career.
                        GameState.switchTo(103);
                        break;

                	case 8:
                	case 9:
                	case 10:
                		GameState.setMenuArgument(2);
                        GameState.returnToCareer();
                		break;

                	case 12:
                	case 15:
                		GameState.setMenuArgument(1);
                        GameState.returnToCareer();
                		break;

                    case 13:
                        GameState.setMenuArgument(1);
                        GameState.returnToCareer();
                        // The retry resets and starts a new match, then sets entry phase 11, so
                        // the next enter() reads it and update() tests the new result against 200
                        // again.
                        GameState.resetMatch();
                        GameState.startMatch(GameState.getPlayer((byte)0), null, 7, false, 10, Opponents.pick(true), (byte)2, 200);
                        GameState.setResultPhase((byte)11);
                        GameState.changeState(5, 4);
                        break;

                    case 16:
                        GameState.setMenuArgument(1);
                        GameState.returnToCareer();
                        GameState.resetMatch();
                        // Same retry as phase 13, with 180 and entry phase 14.
                        GameState.startMatch(GameState.getPlayer((byte)0), null, 8, false, 9, Opponents.pick(true), (byte)2, 180);
                        GameState.setResultPhase((byte)14);
                        GameState.changeState(5, 4);
                        break;

                    case 21:
                    case 22:
                    case 120:
                        GameState.returnToCareer();
                        break;

                    case 24:
                        // Phase 24 goes to screen 113 when showVersion is set.
                        if(BaseScreen.showVersion)
                        {
                            GameState.switchTo(113);
                        }
                        else
                        {
                            GameState.returnToCareer();
                        }
                        break;
                }
                break;
        }

        return true;
    }

    // 표의 틀을 그림
    private void drawBar(int itemTop, int width, int bandHeight)
    {
        // width is that of the top grey strip; each caller passes the full screen width.
        painter.fillRect(0, itemTop+2, width, 8, 0xd0d0d0);
        // Below the 8-pixel strip come a 1-pixel rule, the dark band of bandHeight and a closing
        // rule, so the frame covers bandHeight + 10 pixels from itemTop + 2.
        painter.fillRect(0, itemTop+2+8, painter.getWidth(), 1, 0xd0d0d0);
        painter.fillRect(0, itemTop+2+8+1, painter.getWidth(), bandHeight, 0x676160);
        painter.fillRect(0, itemTop+2+8+1+bandHeight, painter.getWidth(), 1, 0xd0d0d0);
    }

    // 상태를 렌더링
    private int drawStats(CharacterData data, int y, int pinsMissed)
    {
        // dx is the width less 4, and px centres a column that wide, about 2 pixels in from the
        // left.
        int dx  = painter.getWidth() - 4;
        int px  = (painter.getHalfWidth()) - (dx / 2);
		// 27 pixels hold the heading and three rows; modes 7 and 8 add 6 for their extra row.
		int h   = 27;
        int ty  = y;

        int mode = GameState.getMode();
        if(mode == 7 || mode == 8) h += 6;

        // 테이블을 그림
        drawBar(y, painter.getWidth(), h);

        // 상태를 그림
        if(data != null)
        {
            // The frames of the match: 4 in the demo, 9 in mode 8, else 10.
            int frames = GameState.getFrameCount();

            // Rows go 2, then 10, then 8 pixels apart, and ty ends on the last row drawn: from y =
            // 50 the rows land at 52, 62, 70 and 78, plus 86 in modes 7 and 8.
            painter.drawText(LangText.get(189), 2, ty+=2, (byte)2);

			drawTwoColumnsAligned(LangText.get(159), data.score + " " + LangText.get(331) + " " + frames, px, ty+=10, dx, (byte)3);
			drawTwoColumnsAligned(LangText.get(190), "" + pinsMissed, px, ty+=8, dx, (byte)3);
			drawTwoColumnsAligned(LangText.get(325), "" + data.points, px, ty+=8, dx, (byte)3);
            if(mode == 7)
            {
                drawTwoColumnsAligned(LangText.get(150), "" + data.modeSevenStat, px, ty+=8, dx, (byte)3);
            }
            else if(mode == 8)
            {
                drawTwoColumnsAligned(LangText.get(150), "" + data.modeEightStat, px, ty+=8, dx, (byte)3);
            }
        }

        return ty;
    }

    // 두 플레이어의 상태를 비교 렌더링
    private void drawCompare(CharacterData data, int y, int compareMode, int v1, int v2)
    {
        int dx  = painter.getWidth() - 4;
        int px  = (painter.getHalfWidth()) - (dx / 2);
        // 70 pixels hold a heading and two blocks of four rows.
        int h   = 70;

        // 테이블을 그림
        drawBar(y, painter.getWidth(), h);

        if(data != null)
        {
            CharacterData rival;

            // Mode 0 lists the player first, mode 1 the rival first, and any other mode uses
            // heading 323 with the player first; in each mode the rival comes from
            // Opponents.current().
            if(compareMode == 0)
            {
                painter.drawText(data.name + " - " + LangText.get(147), px, y+=2, (byte)2);

                // Each block ends 34 pixels below its start; the black rule goes 10 below that,
                // and the second block's first row lands 2 pixels under the rule.
                y = drawStatRows(data, px, dx, y, v1);

                // HR
                painter.fillRect(0, y+10, painter.getWidth(), 1, 0x0);

                y += 2;
                rival = Opponents.current().rival;
                drawStatRows(rival, px, dx, y, v2);
            }
            else if(compareMode == 1)
            {
                rival = Opponents.current().rival;
                painter.drawText(rival.name + " - " + LangText.get(147), px, y+=2, (byte)2);

                y = drawStatRows(rival, px, dx, y, v2);

                // HR
                painter.fillRect(0, y+10, painter.getWidth(), 1, 0x0);

                y += 2;
                drawStatRows(data, px, dx, y, v1);
            }
            else
            {
                painter.drawText(LangText.get(323), px, y+=2, (byte)2);

                y = drawStatRows(data, px, dx, y, v1);

                // HR
                painter.fillRect(0, y+10, painter.getWidth(), 1, 0x0);

                y += 2;
                rival = Opponents.current().rival;
                drawStatRows(rival, px, dx, y, v2);
            }
        }
    }

    /**
     * Draws name, score, the passed count and points 10, 8, 8 and 8 pixels apart and returns the
     * last row, 34 below ty.
     */
    private int drawStatRows(CharacterData data, int px, int dx, int ty, int value)
    {
		drawTwoColumnsAligned(LangText.get(116), data.name, px, ty+=10, dx, (byte)3);
		drawTwoColumnsAligned(LangText.get(159), "" + data.score, px, ty+=8, dx, (byte)3);
		drawTwoColumnsAligned(LangText.get(190), "" + value, px, ty+=8, dx, (byte)3);
        drawTwoColumnsAligned(LangText.get(325), "" + data.points, px, ty+=8, dx, (byte)3);

        return ty;
    }

    //----------------------------------------------------------

    // 결과 효과음을 한 번만 플레이
    private void playResultSound(boolean success)
    {
        // Only the first call after enter() makes a sound; sound 5 marks success and 6 failure.
        if(soundPlayed) return;

        if(success)
        {
            soundPlayer.play(5);
        }
        else
        {
            soundPlayer.play(6);
        }
        soundPlayed = true;
    }
}
