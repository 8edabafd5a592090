package com.evvania.armchair.kmsapplication.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's activity: the screens that show the playlist list and the dialogs run on it.
 */
public class KMSActivity extends AppCompatActivity {
}
