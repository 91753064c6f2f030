/*
 * Draws a full-screen menu made of a title bar, an optional user line, an optional logo and a list
 * of commands, and handles keys to move the selection and run the chosen command. Colors and flags
 * come from application properties, with built-in defaults. The item list is drawn once into a
 * cached image at the canvas width, and each paint draws the selected item again on top of it in
 * the selection colors. scrollOffset shifts everything below the title bar, and fitsOnScreen
 * decides whether a key press moves the selection or scrolls.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * A canvas used to draw a menu.
 */
public final class MenuCanvas extends Canvas {

    private final MenuCommand[] items;
    private final Image logo;
    private final Font font;
    /**
     * The small font is used for the user line above the logo.
     */
    private final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private final int fontHeight;
    private final int menuBackgroundColor;
    private final int menuFontColor;
    private final int menuSelectFontColor;

    private final int menuSelectBackgroundColor;

    private final int menuSelectBorderColor;

    private final int menuTitleBorderColor;

    private final int menuTitleBackgroundColor;

    private final int menuTitleFontColor;

    private final boolean showUser;
    private final boolean centerLogo;
    
    /**
     * This is an index into items. It stays between 0 and items.length - 1 for a non-empty list.
     */
    private int selectedIndex;
    /**
     * Vertical shift applied to content below the title. It is 0 or negative, and each step is one
     * itemHeight.
     */
    private int scrollOffset;
    private Image icon;
    /**
     * Height of the icon strip, taken as the side of each square frame. It stays 0 when icon.png
     * fails to load.
     */
    private int iconSize;
    private Image titleImage;
    private Image menuImage;
    /**
     * The larger of font height and icon size, plus 2 pixels of padding above and below. For
     * example, a font of 20 and an icon of 16 give 24.
     */
    private final int itemHeight;

    private final GameMidlet app;

    /**
     * Loads an image from classpath.
     * @param path resource path
     * @return the loaded image, or <tt>null</tt> if the image cannot be loaded
     */
    private static Image loadImage(final String path) {
        try {
            return Image.createImage(path);
        } catch (Exception e) {
            // Any failure yields null, and each user of logo and icon checks for null before
            // drawing.
            return null;
        }
    }

    public MenuCanvas(GameMidlet app, MenuCommand[] items) {
        // The title set here is read back through getTitle in buildTitleImage.
        setTitle(Res.appTitle);
        setFullScreenMode(true);

        final MIDlet midlet = app.getMidlet();
        this.app = app;
        this.items = items;
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        fontHeight = font.getHeight();
        menuTitleBackgroundColor = GameMidlet.parseInt(midlet.getAppProperty("MenuTitleBackgroundColor"), 0x282828);
        menuTitleBorderColor = GameMidlet.parseInt(midlet.getAppProperty("MenuTitleBorderColor"), 0x3B3B3B);
        menuTitleFontColor = GameMidlet.parseInt(midlet.getAppProperty("MenuTitleFontColor"), 0xFF9905);
        menuBackgroundColor = GameMidlet.parseInt(midlet.getAppProperty("MenuBackgroundColor"), 0x000000);
        menuFontColor = GameMidlet.parseInt(midlet.getAppProperty("MenuFontColor"), 0x499BD5);

        menuSelectFontColor = GameMidlet.parseInt(midlet.getAppProperty("MenuSelectFontColor"), 0x499BD5);
        menuSelectBackgroundColor = GameMidlet.parseInt(midlet.getAppProperty("MenuSelectBackgroundColor"), 0x0E283A);

        menuSelectBorderColor = GameMidlet.parseInt(midlet.getAppProperty("MenuSelectBorderColor"), 0x323232);

        showUser = GameMidlet.parseBoolean(midlet.getAppProperty("MenuShowUser"), true);
        centerLogo = GameMidlet.parseBoolean(midlet.getAppProperty("MenuCenterLogo"), true);

        logo = loadImage("/hovr/hovr.png");
        icon = loadImage("/hovr/icon.png");
        if (icon != null) {
            iconSize = icon.getHeight();
        }

        itemHeight = (((fontHeight > iconSize)? fontHeight : iconSize) + 2 + 2);
    }

    /**
     * Draws the icon with the specified index at the specified position.
     * @param g graphics to draw to
     * @param index icon index
     * @param x x position
     * @param y y position
     */
    private void drawIcon(final Graphics g, final int index, final int x, final int y) {
        if (icon != null) {
            final int cx = g.getClipX();
            final int cy = g.getClipY();
            final int cw = g.getClipWidth();
            final int ch = g.getClipHeight();
            // The icon is a horizontal strip of square frames. Clipping to one square and shifting
            // the strip left by index * iconSize shows frame index. The clip is replaced rather
            // than intersected, so the caller's clip is restored afterwards.
            g.setClip(x, y, iconSize, iconSize);
            g.drawImage(icon, x - (index * iconSize), y, Graphics.TOP | Graphics.LEFT);
            g.setClip(cx, cy, cw, ch);
        }
    }

    /**
     * Creates (and caches) an image of the menu items.
     * @return menu image
     */
    private Image buildMenuImage() {
        final int clientWidth = getWidth();
        // The image is rebuilt only when missing or when the canvas width has changed.
        if ((menuImage == null) || (menuImage.getWidth() != clientWidth)) {
            menuImage = Image.createImage(clientWidth, (items.length * itemHeight));
            final Graphics g = menuImage.getGraphics();
            g.setFont(font);
            for (int i = 0; i < items.length; ++i) {
                // Fill and border both use the background color, so unselected items show no
                // visible border.
                drawItem(items[i], g, clientWidth, i, 0, menuBackgroundColor, menuBackgroundColor, menuFontColor);
            }
        }
        return menuImage;
    }

    private void drawItem(final MenuCommand item, final Graphics g,
                          final int width, final int index, final int dy,
                          final int fillColor, final int borderColor, final int fontColor) {
        // dy shifts the row into canvas coordinates: 0 for the cached image, or the menu's top y
        // when the selection is drawn over it.
        final int y = dy + (index * itemHeight);
        g.setColor(fillColor);
        g.fillRect(0, y, width, itemHeight);
        g.setColor(borderColor);
        g.drawRect(0, y, width - 1, itemHeight - 1);

        final String key = item.getKey();
        // Picks an icon frame by command key: start 1, login 2, help 4, community 5, exit 6, and 3
        // for any other key. Frame 0 is used by the title bar.
        drawIcon(g, "cmd:start".equals(key)? 1 :
                    "cmd:login".equals(key)? 2 :
                    "cmd:exit".equals(key)? 6 :
                    "cmd:help".equals(key)? 4 :
                    "cmd:community".equals(key)? 5 : 3, 5, y + ((itemHeight - iconSize) / 2));
        g.setColor(fontColor);
        // The label starts 5 pixels after the icon, which sits at x 5. When iconSize is 0, the
        // label starts at x 10.
        g.drawString(item.getLabel(), 5 + 5 + iconSize, y + ((itemHeight - font.getHeight()) / 2), Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Creates (and caches) an image for the title bar.
     * @return title image
     */
    private Image buildTitleImage() {
        final String title = getTitle();
        // A null title means no title bar, and paint and fitsOnScreen then reserve no space for
        // it.
        if (title == null) {
            return null;
        }

        final int clientWidth = getWidth();
        if ((titleImage == null) || (titleImage.getWidth() != clientWidth)) {
            // The bar is 3 pixels taller than the icon or font, whichever is larger, on each side.
            // For example, a font of 20 and an icon of 16 give 26.
            final int titleHeight = 3 + (((iconSize > font.getHeight())? iconSize : font.getHeight())) + 3;
            titleImage = Image.createImage(clientWidth, titleHeight);
            final Graphics g = titleImage.getGraphics();
            g.setColor(menuTitleBackgroundColor);
            g.fillRect(0, 0, clientWidth, titleHeight);
            g.setColor(menuTitleBorderColor);
            g.drawLine(0, titleHeight - 1, clientWidth, titleHeight - 1);
            drawIcon(g, 0, 4, 3);
            g.setFont(font);
            g.setColor(menuTitleFontColor);
            g.drawString(title, 4 + 4 + iconSize, (titleHeight - font.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
        }
        return titleImage;
    }

    /**
     * Paints the menu on the screen.
     * @param g graphics to draw to
     */
    protected final void paint(final Graphics g) {
        final int clientWidth = getWidth();
        final int clientHeight = getHeight();
        final Image title = buildTitleImage();
        int y = 0;

        g.setColor(menuBackgroundColor);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (title != null) {
            g.drawImage(title, 0, 0, Graphics.TOP | Graphics.LEFT);
            y += title.getHeight();
            // Clipping below the title bar keeps scrolled content from drawing over it, because
            // the title is drawn before the translation.
            g.setClip(0, title.getHeight(), clientWidth, getHeight() - title.getHeight());
        }

        // A negative scrollOffset moves the user line, logo and items up together.
        g.translate(0, scrollOffset);

        if (showUser) {
            final String[] userInfo = UserStore.getUserInfo();
            // A user name is shown only when getUserInfo returns exactly three entries. The name
            // is the first entry.
            final String userName = ((userInfo != null) && (userInfo.length == 3))? userInfo[0] : null;
            g.setColor(menuFontColor);
            g.setFont(smallFont);
            String s = "Unregistered";
            if (userName != null) {
                s = "Welcome " + userName;
            }
            // The text is right-aligned with a 5-pixel margin.
            g.drawString(s, clientWidth - smallFont.stringWidth(s) - 5, y, Graphics.TOP | Graphics.LEFT);
            y += smallFont.getHeight();
        }
        final Image logo = this.logo;
        if (logo != null) {            
            g.drawImage(logo, (centerLogo)? (clientWidth - logo.getWidth()) / 2 : 5, y, Graphics.TOP | Graphics.LEFT);
            y += logo.getHeight();
        }

        final Image img = buildMenuImage();
        if (img != null) {
            g.drawImage(img, 0, y, Graphics.TOP | Graphics.LEFT);
            g.setFont(font);
            // Draws the selected row again on top of the cached image, at the same y, in the
            // selection colors.
            drawItem(items[selectedIndex], g, clientWidth, selectedIndex, y,
                     menuSelectBackgroundColor, menuSelectBorderColor, menuSelectFontColor);
        }
    }

    protected final void keyPressed(final int keyCode) {
        // Game actions are checked first. Keys 5, 2 and 8 are checked only when the key maps to no
        // handled game action.
        switch (getGameAction(keyCode)) {
            case FIRE:
                fireSelected();
                break;
            case UP:
            case LEFT:
                selectPrevious();
                break;
            case DOWN:
            case RIGHT:
                selectNext();
                break;
            default:
                switch (keyCode) {
                    case KEY_NUM5:
                        fireSelected();
                        break;
                    case KEY_NUM2:
                        selectPrevious();
                        break;
                    case KEY_NUM8:
                        selectNext();
                        break;
                    default:
                }
        }
    }

    private final void fireSelected() {
        // The chosen command is passed to the midlet, which runs it.
        final MenuCommand item = items[selectedIndex];
        if (items != null) {
            app.runCommand(item);
        }
    }

    private final void selectNext() {
        if ((selectedIndex + 1) < items.length) {
            // When the next item would fall too low, the list scrolls up by one row instead and
            // the selection stays. A later press tests again at the new offset.
            if (fitsOnScreen(selectedIndex + 1)) {
                ++selectedIndex;
            } else {
                scrollOffset -= itemHeight;
            }
            repaint();
        }
    }

    private final void selectPrevious() {
        if ((selectedIndex - 1) >= 0) {
            // When the previous item would sit too high, the list scrolls down by one row, clamped
            // at 0.
            if (fitsOnScreen(selectedIndex - 1)) {
                --selectedIndex;
            } else {
                scrollOffset += itemHeight;
                if (scrollOffset > 0) {
                    scrollOffset = 0;
                }
            }
        } else {
            // At the first item, further presses keep scrolling back until the header is fully
            // shown at offset 0.
            scrollOffset += itemHeight;
            if (scrollOffset > 0) {
                scrollOffset = 0;
            }
        }
        repaint();
    }

    private boolean fitsOnScreen(final int selectedIndex) {
        // Adds up the item's top y on screen: scroll offset, user line, title bar, logo and the
        // item's row.
        int y = scrollOffset + (showUser? smallFont.getHeight() : 0);
        final Image title = buildTitleImage();
        if (title != null) {
            y += title.getHeight();
        }
        final Image logo = this.logo;
        if (logo != null) {
            y += logo.getHeight();
        }
        y += (selectedIndex * itemHeight);

        // Rows closer to the top than one itemHeight count as not fitting.
        if (y < itemHeight) {
            return false;
        }

        // At least one spare row must remain below the item. For example, with height 320,
        // itemHeight 24 and 144 pixels of header, index 5 gives 264 + 48 = 312, which fits. Index
        // 6 gives 336, which does not, so the list scrolls.
        if ((y + (itemHeight << 1)) > getHeight()) {
            return false;
        }
        return true;
    }
    
    protected final void showNotify() {
        // Full-screen mode is requested again each time the canvas is shown.
        setFullScreenMode(true);
    }
}
