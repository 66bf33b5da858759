package com.tellelio;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.tellelio.master.MasterApplication;
import com.xiti.android.XitiTag;

/**
 * Activité permettant de lire une video sur une page séparé
 * Avec temps de chargement de la vidéo
 *
 */
public class LectureVideoActivity extends MasterApplication {
    private VideoView videoView;
    private String titleTracker;

    /**
     * Id of the loading dialog, shown before the URI is set and dismissed in onPrepared.
     */
    private final int CHARGEMENT = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // plein ecran
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // On cree la video sans pouvoir la voir pour preparer le chargement
        videoView = new VideoView(this);
        videoView.setMediaController(new MediaController(this));
        // Ecouteur : se deroule quand la video se charge
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            public void onPrepared(MediaPlayer mp) {
                // onPrepared only fires after setVideoURI, which only runs after showDialog, so
                // the dialog is always showing here.
                LectureVideoActivity.this.dismissDialog(CHARGEMENT);
                // Rend la video visible et la commence
                videoView.start();
                // Xiti
                XitiTag.init(getApplicationContext(), LectureVideoActivity.this.getString(R.string.XITI_SERVER),
                        LectureVideoActivity.this.getString(R.string.XITI_ID), "8");
                // Preparation is asynchronous, so titleTracker has been read from the extras by
                // the time this runs.
                XitiTag.tagAction("play_video_" + LectureVideoActivity.this.titleTracker,
                        XitiTag.XitiTagActionType.XitiTagActionTypeAction);
            }

        });
        
        LinearLayout layout = new LinearLayout(this);
        layout.addView(videoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        layout.setGravity(Gravity.CENTER);
        setContentView(layout);

        // Definition de l'URL de la video selon le bundle passe en intent
        Bundle extras = getIntent().getExtras();
        // Without extras no dialog is shown and no video is loaded.
        if (extras != null) {
            String urlVideo = extras.getString("url_video");
            // Le chargement de la video se fait pendant que l'on affiche la
            // boite de dialogue
            showDialog(CHARGEMENT);
            videoView.setVideoURI(Uri.parse(urlVideo));
            titleTracker = extras.getString("titleTracker");
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Ids other than CHARGEMENT give null.
        ProgressDialog pd = null;
        switch (id) {
        case CHARGEMENT:
            pd = new ProgressDialog(this);
            pd.setMessage(this.getString(R.string.video_chargement));
            pd.setIndeterminate(true);
            break;
        default:
            break;
        }
        return pd;
    }
}
