/*
 * Shows its layout briefly, loads the compiled project, then opens CompiledPlayer and finishes, so
 * back does not return here.
 */
package com.valrerix.engine.Activities.CompiledPlayer;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.valrerix.engine.Core.Core;
import com.valrerix.engine.R;

public class CompilledPermisions extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compilled_permisions);

        openCompiledPlayer();
    }

    public void openCompiledPlayer(){
        Core.projectController.LoadCompiled();
        startActivity(new Intent(this, CompiledPlayer.class));
        finish();
    }

}
