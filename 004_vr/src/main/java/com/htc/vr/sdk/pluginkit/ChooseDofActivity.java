/*
 * Shows a 3dof/6dof choice and, each time the activity stops, sends the selection as a result code
 * through the ResultReceiver stored in the intent.
 */
package com.htc.vr.sdk.pluginkit;

import android.app.Activity;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.widget.RadioGroup;

/**
 * Internal activity that lets the user choose 6dof or 3dof and reports the choice
 * through the ResultReceiver passed in the intent.
 */
public class ChooseDofActivity extends Activity {
  static final String KEY_RESULT = "RESULT";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_choose_dof);
  }

  @Override
  protected void onStop() {
    super.onStop();

    RadioGroup rg = (RadioGroup) findViewById(R.id.radiogroup_dof);
    // Defaults to three dof unless the 6dof button is checked, including when nothing is selected.
    // The receiver gets the enum ordinal as its result code.
    ChooseDofCallback.EnumDof result = ChooseDofCallback.EnumDof.THREE_DOF;

    if(rg.getCheckedRadioButtonId() == R.id.button_6dof) {
      result = ChooseDofCallback.EnumDof.SIX_DOF;
    }

    ResultReceiver receiver = getIntent().getParcelableExtra(KEY_RESULT);
    receiver.send(result.ordinal() , null);
  }
}
