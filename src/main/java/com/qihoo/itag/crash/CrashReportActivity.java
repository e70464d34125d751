/*
 * Shows the crash-report prompt in the shared alert dialog layout, using its two-button row. The
 * confirm button uploads the newest crash log and closes the screen through CrashReportOkListener,
 * and the cancel button goes to CrashReportCancelListener. The title and question are set in
 * onCreate and again in onNewIntent, so a reused instance shows the prompt too.
 */
package com.qihoo.itag.crash;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qihoo.itag.R;
import com.qihoo.itag.ui.BaseActivity;

public class CrashReportActivity extends BaseActivity
{
  private Button okButton;
  private Button cancelButton;
  
  private TextView message;
  private TextView title;
  private View button_single;
  private View button_bottom_layout;
	  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.custom_alter_dialog_layout);
	  
	  okButton = (Button)findViewById(R.id.button_ok);
	  cancelButton = (Button)findViewById(R.id.button_cancel);
	  message = (TextView)findViewById(R.id.message);
	  title = (TextView)findViewById(R.id.title);
	  button_single = findViewById(R.id.button_single);
	  button_bottom_layout = findViewById(R.id.button_bottom_layout);
		  
	  // The layout holds both a single-button row and a two-button row; only the two-button row is
	  // shown here.
	  button_single.setVisibility(View.GONE);
	  button_bottom_layout.setVisibility(View.VISIBLE);

	  okButton.setOnClickListener(new CrashReportOkListener(this));
	  cancelButton.setOnClickListener(new CrashReportCancelListener(this));
	  showCrashPrompt();
  }

  @Override
  protected void onNewIntent(Intent intent){
      super.onNewIntent(intent);
      showCrashPrompt();
  }

  private void showCrashPrompt(){    	
 	 title.setText("异常退出");
 	 message.setText("是否上报异常信息？");
  }

  @Override
  public void finish() {
	  super.finish();
  }
}
