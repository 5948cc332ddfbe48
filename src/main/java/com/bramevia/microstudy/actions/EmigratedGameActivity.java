/*
 * Shows the game area screen by inflating the activity_game_expect layout when it is created. It
 * extends AppCompatActivity directly, so none of the app's base-activity setup used by the other
 * screens applies here.
 */
package com.bramevia.microstudy.actions;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.adapter.EmigratedGameAdapter;
import com.bramevia.microstudy.entitys.ArchitectureEntity;
import com.bramevia.microstudy.service.RequestNet;

import java.util.ArrayList;

/**
 * 游戏专区
 */

public class EmigratedGameActivity extends AppCompatActivity {

    private RequestNet mRequestNet;
    private EmigratedGameAdapter adapter;
    private ArrayList<ArchitectureEntity.DataBean> listArchitecture = new ArrayList<>();
    private final String TAG_GETCLASSIFYS = "tag.fragment.get.CLASSIFY";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_expect);
    }
}
