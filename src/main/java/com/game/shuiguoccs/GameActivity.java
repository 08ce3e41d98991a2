/*
 * Hosts the game in a full-screen portrait activity that keeps the screen on. On creation it
 * starts the FreeSky SDK and lays an ad banner over the game view. Pausing moves the game scene to
 * state 6, and pausing or resuming also pauses or restarts background music.
 */
package com.game.shuiguoccs;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.skymobi.freesky.FreeSkySdk;
import com.skymobi.freesky.ad.AdView;

public class GameActivity extends Activity {
    GameView gview;
    public  static AdView ad;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must come before setContentView, which it does here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        gview = new GameView(this);
        // freesky
        FreeSkySdk fsSdk = FreeSkySdk.getInstance();
        fsSdk.init(this.getApplicationContext());
        fsSdk.initFreeSkyAd();
        fsSdk.doActiveReoprt();
        fsSdk.doCheckUpdate();
        LinearLayout container = new LinearLayout(this);
        ad = new AdView(this, 0, 50, 10000);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        container.addView(ad, lp);
        setContentView(gview);
        // The game view is set first, then the ad container is added over it at full width, so the
        // banner covers the top of the game rather than pushing it down.
        addContentView(container, lp);
    }

    @Override
    protected void onDestroy() {
        Log.v("", "onDestroy");
        GameAudio.getInstance().release();
        // Releases the shared audio and then ends the whole process, so static state such as
        // GameView.mc does not carry into a later launch.
        System.exit(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GameView.mc.scene.setState(6);
        // Both the pause here and the restart in onResume check the same Scene.sound condition, so
        // they stay paired.
        if (Scene.sound == 0) {
            GameAudio.getInstance().get("bgm").pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Scene.sound == 0) {
            GameAudio.getInstance().get("bgm").start();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
