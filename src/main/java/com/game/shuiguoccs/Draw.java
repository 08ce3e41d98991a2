/*
 * Wraps an Android Canvas and Paint for game drawing, turning the game's logical coordinates into
 * canvas pixels by multiplying x by 1.333 and y by 1.5. The view, canvas and paint live in static
 * fields set by setDraw, so every Draw instance draws onto the last canvas given there, and
 * setDraw must run before any drawing call. The class also loads PNG bitmaps from the assets
 * folder and parses integer strings written in hex, octal or decimal.
 */
package com.game.shuiguoccs;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.IOException;
import java.io.InputStream;

public class Draw {
    /**
     * Shared by all instances and null until setDraw runs, so a drawing call made before that
     * throws a NullPointerException.
     */
    static GameView gview = null;
    static Canvas canvas = null;
    static Paint paint = null;

    Draw() {
    }

    public static void setDraw(GameView g, Canvas c, Paint p) {
        gview = g;
        canvas = c;
        paint = p;
    }

    public void setColor(int color) {
        // ORs in a full alpha byte so callers pass 0xRRGGBB and the colour is always opaque;
        // 0x336699 becomes 0xFF336699, and any alpha the caller supplied is forced to FF.
        paint.setColor(0xFF000000 | color);
    }

    public void drawString(String s, int x, int y, int anchor) {
        // Moves y down 12 logical units before scaling; for example (30, 8) draws at about (40,
        // 30).
        canvas.drawText(s, 1.333f * x, 1.5f * (y + 12), paint);
    }

    public void drawImage(Bitmap img, int x, int y, int src_x, int src_y, int w, int h) {
        // Both rectangles are scaled by the same factors, so the bitmap is read in scaled pixels
        // too. Source edges are truncated to int while destination edges keep fractions: src_x 10,
        // w 30 gives source columns 13 to 53, and x 10 gives destination 13.33 to 53.32.
        Rect src_rect = new Rect((int) (1.333f * src_x), (int) (1.5f * src_y),
                (int) (1.333f * (src_x + w)), (int) (1.5f * (src_y + h)));
        RectF dst_rect = new RectF(1.333f * x, 1.5f * y, 1.333f * (x + w), 1.5f * (y + h));
        canvas.drawBitmap(img, src_rect, dst_rect, paint);
    }

    public void drawImage(Bitmap img, int x, int y) {
        // Only the position is scaled; the bitmap keeps its own pixel size.
        canvas.drawBitmap(img, 1.333f * x, 1.5f * y, paint);
    }

    public void drawImageC(Bitmap img, int x, int y) {
        // Centres the bitmap on logical point (x, y). Half its size is converted back to logical
        // units and subtracted before scaling, which works out to left = 1.333x - width/2; x 100
        // and width 40 give a left edge of about 113.3.
        canvas.drawBitmap(img, (x - img.getWidth() / 1.333f / 2) * 1.333f,
                (y - img.getHeight() / 1.5f / 2) * 1.5f, paint);
    }

    /**
     * Stretches the bitmap into a band from (x1, y1) to (x2, y2) that is height pixels thick.
     * Unlike the other methods these points are not scaled, so they are canvas pixels. From (0, 0)
     * to (30, 40) gives len 50 and an angle of about 53.13 degrees.
     */
    public void drawImageLine(Bitmap img, int x1, int y1, int x2, int y2, int height) {
        // stick
        float w = img.getWidth();
        float h = img.getHeight();
        float len = 0;
        float degree = 0;
        int dx = x2 - x1;
        int dy = y2 - y1;
        len = (float) Math.sqrt(dx * dx + dy * dy);
        degree = (float) Math.atan2(dy, dx);

        Matrix mtx = new Matrix();
        // Post-operations apply in call order: first shift the bitmap so its horizontal midline
        // lies on y = 0, then stretch it to len by height, then rotate about the origin, which is
        // the line's start, and last move that start to (x1, y1). Any other order would scale or
        // rotate about the wrong point.
        mtx.postTranslate(0, -h / 2);
        mtx.postScale(len / w, height / h);
        mtx.postRotate((float) Math.toDegrees(degree));
        mtx.postTranslate(x1, y1);
        canvas.drawBitmap(img, mtx, paint);
    }

    /**
     * Reads image/<name>.png from the assets of GameView.gameapp, which must already be set. A
     * missing file prints the IOException and returns null, and decodeStream also returns null for
     * data it cannot decode, so callers get null rather than an exception.
     */
    public static Bitmap createImage(String name) {
        AssetManager am = GameView.gameapp.getAssets();
        Bitmap bmp = null;
        try {
            InputStream in = am.open("image/" + name + ".png");
            bmp = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bmp;
    }

    /**
     * The prefix picks the base: 0x or 0X means hex, any other leading 0 means octal, and anything
     * else means decimal. Characters that are not digits of that base are skipped instead of
     * ending the parse, so "-5" gives 5. An empty string gives 0, and large values overflow int
     * without warning.
     */
    static public int StringToInt(String str) {
        int val = 0;
        if (str.indexOf("0x") == 0 || str.indexOf("0X") == 0) {
            // "0x1A" gives 1, then 1*16 + 10 = 26.
            for (int i = 2; i < str.length(); i++) {
                char ch = str.charAt(i);
                if (ch >= '0' && ch <= '9') {
                    val = val * 16 + (ch - '0');
                } else if (ch >= 'A' && ch <= 'F') {
                    val = val * 16 + (ch - 'A' + 10);
                } else if (ch >= 'a' && ch <= 'f') {
                    val = val * 16 + (ch - 'a' + 10);
                }
            }
        } else if (str.indexOf("0") == 0) {
            // "017" gives 1*8 + 7 = 15; the digits 8 and 9 are skipped, and "0" alone gives 0.
            for (int i = 1; i < str.length(); i++) {
                char ch = str.charAt(i);
                if (ch >= '0' && ch <= '7') {
                    val = val * 8 + (ch - '0');
                }
            }
        } else {
            for (int i = 0; i < str.length(); i++) {
                char ch = str.charAt(i);
                if (ch >= '0' && ch <= '9') {
                    val = val * 10 + (ch - '0');
                }
            }
        }

        return val;
    }

    static String im_info[] = {":bg_1=0x7f020000", ":bg_2=0x7f020001", ":bg_3=0x7f020002", ":bg_4=0x7f020003",
            ":bg_5=0x7f020004", ":board=0x7f020005", ":border=0x7f020006", ":boxnemu=0x7f020007",
            ":boxranking=0x7f020008", ":button_back=0x7f020009", ":button_continue=0x7f02000a",
            ":button_cur=0x7f02000b", ":button_exit=0x7f02000c", ":button_help=0x7f02000d", ":button_no=0x7f02000e",
            ":button_ranking=0x7f02000f", ":button_sound_bgm=0x7f020010", ":button_sound_bgs=0x7f020011",
            ":button_start=0x7f020012", ":button_volume_big=0x7f020013", ":button_volume_off=0x7f020014",
            ":button_volume_small=0x7f020015", ":button_yes=0x7f020016", ":door_left=0x7f020017",
            ":door_right=0x7f020018", ":food_1_1=0x7f020019", ":food_1_2=0x7f02001a", ":food_2_1=0x7f02001b",
            ":food_2_2=0x7f02001c", ":food_3_1=0x7f02001d", ":food_3_2=0x7f02001e", ":food_4_1=0x7f02001f",
            ":food_4_2=0x7f020020", ":food_5_1=0x7f020021", ":food_5_2=0x7f020022", ":food_6_1=0x7f020023",
            ":food_6_2=0x7f020024", ":food_7_1=0x7f020025", ":food_7_2=0x7f020026", ":food_8_1=0x7f020027",
            ":food_8_2=0x7f020028", ":foodrotate_1_1=0x7f020029", ":foodrotate_1_2=0x7f02002a",
            ":foodrotate_1_3=0x7f02002b", ":foodrotate_1_4=0x7f02002c", ":foodrotate_1_5=0x7f02002d",
            ":foodrotate_1_6=0x7f02002e", ":foodrotate_1_7=0x7f02002f", ":foodrotate_1_8=0x7f020030",
            ":foodrotate_2_1=0x7f020031", ":foodrotate_2_2=0x7f020032", ":foodrotate_2_3=0x7f020033",
            ":foodrotate_2_4=0x7f020034", ":foodrotate_2_5=0x7f020035", ":foodrotate_2_6=0x7f020036",
            ":foodrotate_2_7=0x7f020037", ":foodrotate_2_8=0x7f020038", ":foodrotate_3_1=0x7f020039",
            ":foodrotate_3_2=0x7f02003a", ":foodrotate_3_3=0x7f02003b", ":foodrotate_3_4=0x7f02003c",
            ":foodrotate_3_5=0x7f02003d", ":foodrotate_3_6=0x7f02003e", ":foodrotate_3_7=0x7f02003f",
            ":foodrotate_3_8=0x7f020040", ":foodrotate_4_1=0x7f020041", ":foodrotate_4_2=0x7f020042",
            ":foodrotate_4_3=0x7f020043", ":foodrotate_4_4=0x7f020044", ":foodrotate_4_5=0x7f020045",
            ":foodrotate_4_6=0x7f020046", ":foodrotate_4_7=0x7f020047", ":foodrotate_4_8=0x7f020048",
            ":foodrotate_5_1=0x7f020049", ":foodrotate_5_2=0x7f02004a", ":foodrotate_5_3=0x7f02004b",
            ":foodrotate_5_4=0x7f02004c", ":foodrotate_5_5=0x7f02004d", ":foodrotate_5_6=0x7f02004e",
            ":foodrotate_5_7=0x7f02004f", ":foodrotate_5_8=0x7f020050", ":foodrotate_6_1=0x7f020051",
            ":foodrotate_6_2=0x7f020052", ":foodrotate_6_3=0x7f020053", ":foodrotate_6_4=0x7f020054",
            ":foodrotate_6_5=0x7f020055", ":foodrotate_6_6=0x7f020056", ":foodrotate_6_7=0x7f020057",
            ":foodrotate_6_8=0x7f020058", ":foodrotate_7_1=0x7f020059", ":foodrotate_7_2=0x7f02005a",
            ":foodrotate_7_3=0x7f02005b", ":foodrotate_7_4=0x7f02005c", ":foodrotate_7_5=0x7f02005d",
            ":foodrotate_7_6=0x7f02005e", ":foodrotate_7_7=0x7f02005f", ":foodrotate_7_8=0x7f020060",
            ":foodrotate_8_1=0x7f020061", ":foodrotate_8_2=0x7f020062", ":foodrotate_8_3=0x7f020063",
            ":foodrotate_8_4=0x7f020064", ":foodrotate_8_5=0x7f020065", ":foodrotate_8_6=0x7f020066",
            ":foodrotate_8_7=0x7f020067", ":foodrotate_8_8=0x7f020068", ":foodzoom_1_1=0x7f020069",
            ":foodzoom_1_2=0x7f02006a", ":foodzoom_1_3=0x7f02006b", ":foodzoom_1_4=0x7f02006c",
            ":foodzoom_1_5=0x7f02006d", ":foodzoom_2_1=0x7f02006e", ":foodzoom_2_2=0x7f02006f",
            ":foodzoom_2_3=0x7f020070", ":foodzoom_2_4=0x7f020071", ":foodzoom_2_5=0x7f020072",
            ":foodzoom_3_1=0x7f020073", ":foodzoom_3_2=0x7f020074", ":foodzoom_3_3=0x7f020075",
            ":foodzoom_3_4=0x7f020076", ":foodzoom_3_5=0x7f020077", ":foodzoom_4_1=0x7f020078",
            ":foodzoom_4_2=0x7f020079", ":foodzoom_4_3=0x7f02007a", ":foodzoom_4_4=0x7f02007b",
            ":foodzoom_4_5=0x7f02007c", ":foodzoom_5_1=0x7f02007d", ":foodzoom_5_2=0x7f02007e",
            ":foodzoom_5_3=0x7f02007f", ":foodzoom_5_4=0x7f020080", ":foodzoom_5_5=0x7f020081",
            ":foodzoom_6_1=0x7f020082", ":foodzoom_6_2=0x7f020083", ":foodzoom_6_3=0x7f020084",
            ":foodzoom_6_4=0x7f020085", ":foodzoom_6_5=0x7f020086", ":foodzoom_7_1=0x7f020087",
            ":foodzoom_7_2=0x7f020088", ":foodzoom_7_3=0x7f020089", ":foodzoom_7_4=0x7f02008a",
            ":foodzoom_7_5=0x7f02008b", ":foodzoom_8_1=0x7f02008c", ":foodzoom_8_2=0x7f02008d",
            ":foodzoom_8_3=0x7f02008e", ":foodzoom_8_4=0x7f02008f", ":foodzoom_8_5=0x7f020090", ":gameover=0x7f020091",
            ":icon=0x7f020092", ":logo1=0x7f020093", ":logo2=0x7f020094", ":number=0x7f020095", ":skill_1=0x7f020096",
            ":skill_2=0x7f020097", ":skill_3=0x7f020098", ":skill_wait1=0x7f020099", ":skill_wait2=0x7f02009a",
            ":starbig_1=0x7f02009b", ":starbig_2=0x7f02009c", ":starbig_3=0x7f02009d", ":starbig_4=0x7f02009e",
            ":starsmall_1=0x7f02009f", ":starsmall_2=0x7f0200a0", ":starsmall_3=0x7f0200a1", ":starsmall_4=0x7f0200a2",
            ":stick=0x7f0200a3", ":youwin=0x7f0200a4"};
}// end of class Draw
