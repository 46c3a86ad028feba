package com.beldanor.systems.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.beldanor.systems.R;

/**
 * Extends AppCompatActivity directly, so BaseActivity's locale, view finder and loader setup do not apply.
 */
public class TemActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tem);
        setupViews();
    }

    private void setupViews() {
    }
}
