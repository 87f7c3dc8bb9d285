/*
 * Applies the style returned by ThemeHelper before super.onCreate runs, so subclasses inflate
 * their views under that theme.
 */
package com.solrelix.fastcontacs.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.solrelix.fastcontacs.theme.ThemeHelper;

public class ThemedActivity extends AppCompatActivity {
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      this.setTheme(ThemeHelper.INSTANCE.getThemeStyle(this));
      super.onCreate(savedInstanceState);
   }
}
