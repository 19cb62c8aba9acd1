/*
 * Runs the main menu and its overlays: the about text, the exit and link confirmation dialogs, and
 * a closing logo screen that ends the MIDlet. Four flags decide what paint() draws and what
 * handleAction() does, checked in a fixed order, so only the first flag set acts. Otherwise the
 * cursor moves over itemIds, and key 5 sends the chosen item to a GameState screen or opens a
 * dialog. update() counts frames so the logo screen can close the app on its own.
 */
package base;

import common.CanvasHelper;
import common.GameState;
import common.LangText;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import menu.MenuBase;

//
// 메인 메뉴의 기본 스크린
//
public final class MenuScreen extends MenuBase
{
	/**
	 * Set while the exit dialog is open; answer 0 clears it.
	 */
	public boolean confirmExit;
	public boolean showingAbout; // About 표시 중
	public boolean showingExitScreen;     // 종료 화면 표시 중

    /**
     * Update counter, reset by resetState() and on entering the logo screen; checkTimeout() ends
     * the app once it passes 30, on the 32nd update after the reset. As a byte it wraps past 127
     * while the menu shows, which the reset covers.
     */
    private byte frames;

    /**
     * Set while the link dialog for the extra item is open, and again after the link request.
     */
    public boolean confirmingLink = false;

    /**
     * Text number of the extra item, 343 once the extra menu is on; paint() compares item ids with
     * it to draw MenuBase.extraMenuLabel in place of a text.
     */
    public static int extraItemId;
	/**
	 * Makes enter() build the item list once, so later visits keep the same ids.
	 */
	private boolean initialized = false;

    //----------------------------------------------------------

    // 생성자
	public MenuScreen()
	{
		// 메뉴 항목
		itemIds = new int[] { 63, 62, 64, 65, 66, 67, 68 };
	}

    // 포커스에 들어와
    public final void enter()
    {
		if (!initialized)
		{
			// The extra item goes in before exit, so exit moves from index 6 to 7; the key 5 cases
			// 6 and 7 follow this.
			if (MenuBase.extraMenuEnabled)
			{
				extraItemId = 343;
				itemIds = new int[] { 63, 62, 64, 65, 66, 67, extraItemId, 68 };
			}

			initialized = true;
		}

		resetState();
    }

	// 메뉴 표시를 초기화
	private void resetState()
	{
		showingExitScreen = false;
		frames = 0;
		leftText = LangText.get(61);
		confirmExit = false;
		showingAbout = false;
	}

    //----------------------------------------------------------

    public final void update()
    {
        super.update();

		// Only the logo screen times out; other states just count frames.
		if (showingExitScreen)
		{
			checkTimeout();
		}

		++frames;
    }

    // 화면 렌더링
    public final void paint(int x, int itemTop)
    {
		// Order decides which state wins when several flags are set: about, exit dialog, link
		// dialog, logo screen, then the menu.
		if (showingAbout)
		{
			setTexts("", "", BaseScreen.titleRight);

			drawAbout();
			return;
		}

		if (confirmExit)
		{
			dialog.paint(painter);
			return;
		}

		if (confirmingLink)
		{
			dialog.paint(painter);
			return;
		}

		if (showingExitScreen)
		{
			if (MenuBase.exitLinkEnabled)
			{
				if (!BaseScreen.showVersion)
				{
					setTexts(LangText.get(321), "", LangText.get(68));
				}
				else
				{
					clearTexts();
				}
            }
            else
            {
                clearTexts();
            }

			drawCopyright();
			return;
		}

		//
        // 메뉴
        //
		setTexts(BaseScreen.titleLeft, "", LangText.get(68));

        // Items start 19 pixels below the first text line and step by itemSpacing.
        itemTop = 19 + CanvasHelper.getLineHeight((byte)0);

        for(int i=0; i < itemIds.length; i++)
        {
            if(BaseScreen.showVersion)
            {
				// With showVersion, items 0 and 2 are drawn marked, matching handleAction(), where
				// key 5 does nothing on them in that case.
				if (i == 0 || i == 2)
				{
					drawItemMarked(LangText.get(itemIds[i]), itemX, itemTop, i == cursor, Graphics.TOP | Graphics.LEFT, (byte)6, true);
				}
				// 추가 항목
                else if(itemIds[i] == extraItemId)
				{
                	drawItem(MenuBase.extraMenuLabel, itemX, itemTop, i == cursor);
                }
                else
                {
					drawItem(LangText.get(itemIds[i]), itemX, itemTop, i == cursor);
                }
            }
            else
            {
                // 추가 항목
                if(itemIds[i] == extraItemId)
				{
                	drawItem(MenuBase.extraMenuLabel, itemX, itemTop, i == cursor);
                }
                else
                {
					drawItem(LangText.get(itemIds[i]), itemX, itemTop, i == cursor);
                }
            }

            itemTop += itemSpacing;
		}
    }

    // 소프트 키를 표시
    public final void layout()
    {
		if (showingExitScreen)
		{
			if (MenuBase.exitLinkEnabled)
			{
				drawFooter(false, (byte)2);
			}
			else
			{
				drawFooter(false);
			}
		}
		else
		{
			drawFooter(true);
		}
    }

    //----------------------------------------------------------

    public final boolean handleKeyPress(int keyCode)
    {
        int i = MainCanvas.instance.getGameAction(keyCode);

        // Turns the raw key into a game action, maps it, and handles it like any other action.
        return handleAction(mapKey(i, keyCode));
    }

    // 키 처리
	public final boolean handleAction(int key)
    {
		// The logo screen takes keys only when the link is enabled: answer 0 ends the app, and 1
		// ends it after requesting MenuBase.extraMenuUrl; otherwise the key returns false.
		if (showingExitScreen)
		{
			if (MenuBase.exitLinkEnabled)
			{
				byte b = dialog.keyPressed(key);

				if (b == 0)
				{
					MainCanvas.getMidlet().destroyApp(true);
				}
				else if (b == 1)
				{
					MainCanvas.getMidlet().destroyApp(false);

					try
					{
						MainCanvas.getMidlet().platformRequest(MenuBase.extraMenuUrl);
					}
					catch (Exception e)
					{
					}

					MainCanvas.getMidlet().notifyDestroyed();

					confirmingLink = true;
				}

				return true;
			}

			return false;
		}

		if (showingAbout)
		{
			// Only key -8 leaves the about text; resetState() also restores the soft-key text
			// showAbout() changed.
			if (key == -8)
			{
				resetState();

				showingAbout = false;
			}

			return true;
		}

		if (confirmingLink)
		{
			byte b = dialog.keyPressed(key);

			// Answer 0 closes the prompt; answer 1 requests the link and ends the MIDlet.
			if (b == 0)
			{
				confirmingLink = false;
			}
			else if (b == 1)
			{
				MainCanvas.getMidlet().destroyApp(false);

				try
				{
					MainCanvas.getMidlet().platformRequest(MenuBase.extraMenuUrl);
				}
				catch (Exception e)
				{
					confirmingLink = false;
				}

				MainCanvas.getMidlet().notifyDestroyed();

				confirmingLink = true;
			}
			return true;
		}

        if(confirmExit)
        {
			byte b = dialog.keyPressed(key);

			if (b == 0)
			{
				confirmExit = false;
			}
			else if (b == 1)
			{
				// With showVersion, confirming goes to screen 113 instead of the logo screen.
				if (BaseScreen.showVersion)
				{
					GameState.switchTo(113);
				}
				else
				{
					confirmExit = false;

					// frames restarts so the logo shows for the full timeout.
					frames = 0;

					// 종료 화면에 들어감
					showingExitScreen = true;
				}
			}

			return true;
		}

		// With the extra menu, scrolling uses explicit bounds of 0 to length - 1.
		if (MenuBase.extraMenuEnabled)
		{
			super.scrollSelection(key, 0, itemIds.length-1);
		}
		else
		{
			super.handleCursorKey(key);
		}

		// Key -8 opens the exit dialog from the menu itself.
		if (key == -8)
        {
			showExitPrompt();
            return false;
        }
        else if(key == Canvas.KEY_NUM5)
        {
            switch(cursor)
            {
                case 0:
                    if(!BaseScreen.showVersion)
                    {
                        GameState.switchTo(10);
                    }
                    break;

                case 1:
                    GameState.switchTo(11);
                    break;

                case 2:
                    if(!BaseScreen.showVersion)
                    {
                        GameState.setMenuArgument(1);
                        GameState.switchTo(110);
                    }
                    break;

                case 3:
                    GameState.switchTo(13);
                    break;

                case 4:
                    GameState.setMenuArgument(0);
                    GameState.switchTo(14);
                    break;

                case 5:
                    showAbout();
                    break;


                case 6:
                    if (MenuBase.extraMenuEnabled)
                    {
                        confirmingLink = true;
                        dialog.show(this, MenuBase.extraMenuLabel, LangText.get(312), (byte)0x01, (byte)0x00);
                    }
                    else
                    {
                        confirmExit = true;
					dialog.show(this, LangText.get(68), LangText.get(124), (byte)0x1, (byte)0x0);
                    }
                    break;

                case 7:
                    if (MenuBase.extraMenuEnabled)
                    {
                        confirmExit = true;
					dialog.show(this, LangText.get(68), LangText.get(124), (byte)0x1, (byte)0x0);
                    }
                    break;

            }
        }

		return false;
    }

	// 종료 확인
    private void showExitPrompt()
    {
        confirmExit = true;
		dialog.show(this, LangText.get(68), LangText.get(124), (byte)0x1, (byte)0x0);
    }

    // About 표시
	private void showAbout()
    {
		this.leftText = LangText.get(67);
        MIDlet midlet = MainCanvas.getMidlet();

		String textL = LangText.get(316);

		String textR = LangText.get(317);

		// Name and vendor come from the MIDlet-Name and MIDlet-Vendor properties of the
		// application descriptor.
		String caption      = midlet.getAppProperty("MIDlet-Name");
		String organization = midlet.getAppProperty("MIDlet-Vendor");

		String name      = LangText.get(311);

        String release = LangText.get(128);

        String text =     caption + "\n\n" + release  + "\n\n" +
							textL + '\n' +
							organization + '\n' +
							name       + "\n\n" + textR;

        // Laid out once here in style 1; drawAbout() only draws those items, so paint() rebuilds
        // nothing.
        painter.drawTextBlock(text, painter.getWidth(), (byte)0x01);
    	showingAbout = true;
    }

    //----------------------------------------------------------

    // About 텍스트를 그림
    private void drawAbout()
    {
        // The anchor centres the about text on the middle of the screen.
        painter.drawItemsAt(painter.getHalfWidth(), painter.getHalfHeight(), (byte)0x01, Graphics.VCENTER | Graphics.HCENTER);
    }

    // 종료 화면을 그림
    private void drawCopyright()
    {
		// The logo loads on first use; a load failure is caught and ignored.
		if (Sprites.logo == null)
		{
			try
			{
				Sprites.loadLogo();
			}
			catch (Exception e)
			{
			}
		}

		painter.clear(0xFFFFFF);

		// 아래쪽
		int bottom = bottomY((byte)3) - CanvasHelper.getLineHeight((byte)2);
		int height = CanvasHelper.getLineHeight((byte)2);

		// The logo centre sits halfway between the top line and bottom: with bottom 150 and height
		// 12, y = 69 + 12 = 81.
		int y = (bottom - height) / 2 + height;

		painter.drawTextLine(LangText.get(311), painter.getHalfWidth(), height, (byte)2, Graphics.BOTTOM | Graphics.HCENTER);

		if (painter.getWidth() > 132)
		{
			painter.drawTextLine("(C)2007 " + LangText.get(310), painter.getHalfWidth(), bottom, (byte)2, Graphics.TOP | Graphics.HCENTER);
		}
		else
		{
			painter.drawTextLine("(C)2007 ", painter.getHalfWidth(), bottom - CanvasHelper.getLineHeight((byte)2), (byte)2, Graphics.TOP | Graphics.HCENTER);
			painter.drawTextLine(LangText.get(310), painter.getHalfWidth(), bottom, (byte)2, Graphics.TOP | Graphics.HCENTER);

			y -= CanvasHelper.getLineHeight((byte)2);
		}

		// 이미지를 표시
		painter.drawImage(Sprites.logo, painter.getHalfWidth(), y, Graphics.VCENTER | Graphics.HCENTER);
    }

    private void checkTimeout()
    {
        // Ends the MIDlet with destroyApp(true) once frames passes 30.
        if(frames > 30)
        {
			MainCanvas.getMidlet().destroyApp(true);
        }
    }
}
