/*
 * Shows twenty background thumbnails and stores the one tapped as a numbered choice under the key
 * "bg" in the private "PhotoFrame" preferences, then closes. onCreate sets this activity as the
 * click listener for every thumbnail. onClick maps the view id to a string from "1" to "20" that
 * matches the thumbnail's suffix. A RESULT_OK for request code 111 also ends this screen with
 * RESULT_OK.
 */
package com.dalnetra.a3dcube;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

public class SetBackGround extends AppCompatActivity implements View.OnClickListener 
{
	/**
	 * Kept only to register click listeners; onClick switches on their ids, img1 to img20.
	 */
	private ImageView backgroundThumb1, backgroundThumb2, backgroundThumb3,backgroundThumb4, backgroundThumb5, backgroundThumb6, backgroundThumb7,
			  backgroundThumb8, backgroundThumb9, backgroundThumb10, backgroundThumb11, backgroundThumb12,
			   backgroundThumb13,backgroundThumb14,backgroundThumb15,backgroundThumb16,backgroundThumb17,backgroundThumb18,backgroundThumb19, backgroundThumb20;
	
	/**
	 * One editor is taken in onCreate and reused for every tap.
	 */
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 111 is acted on; any other code, or a cancelled result, leaves the screen
		// open.
		if (resultCode == RESULT_OK) 
		{
			switch (requestCode) 
			{
				case 111:
					setResult(RESULT_OK);
					finish();
					break;
			}
		}
	}
	
	@Override
	public void onClick(View v) 
	{
		
		// An id outside img1 to img20 matches no case and changes nothing.
		switch (v.getId()) 
		{

		// Tapping img1 stores "1" under "bg". The value is a string, so a reader must use
		// getString; getInt on this key throws ClassCastException.
		case R.id.img1:
			prefsEditor.putString("bg", "1");
			// commit writes synchronously before finish runs, so the choice is already stored by
			// the time the previous screen resumes.
			prefsEditor.commit();
			Toast.makeText(this,"Background is set", Toast.LENGTH_LONG ).show();
			// Closing here sets no result, so the caller receives RESULT_CANCELED; MainActivity's
			// handler for request 111 then ignores it and stays open.
			finish();
			break;
		case R.id.img2:
			prefsEditor.putString("bg", "2");
			prefsEditor.commit();
			Toast.makeText(this,"Background is set", Toast.LENGTH_LONG ).show();
			finish();
			break;
		case R.id.img3:
			prefsEditor.putString("bg", "3");
			prefsEditor.commit();
			Toast.makeText(this,"Background is set", Toast.LENGTH_LONG ).show();
			finish();
			break;
		case R.id.img4:
			prefsEditor.putString("bg", "4");
			prefsEditor.commit();
			Toast.makeText(this,"Background is set", Toast.LENGTH_LONG ).show();
			finish();
			
			break;
		case R.id.img5:
			prefsEditor.putString("bg", "5");
			prefsEditor.commit();
			Toast.makeText(this,"Background is set", Toast.LENGTH_LONG ).show();
			finish();
			
			break;
		case R.id.img6:
			prefsEditor.putString("bg", "6");
			prefsEditor.commit();
			Toast.makeText(this,"Background is set", Toast.LENGTH_LONG ).show();
			finish();
			
			break;
		case R.id.img7:
			prefsEditor.putString("bg", "7");
			prefsEditor.commit();
			Toast.makeText(this,"Background is set", Toast.LENGTH_LONG ).show();
			finish();
			
			break;
		case R.id.img8:
			prefsEditor.putString("bg", "8");
			prefsEditor.commit();
			Toast.makeText(this,"Background is set", Toast.LENGTH_LONG ).show();
			finish();
			break;
		case R.id.img9:
			prefsEditor.putString("bg", "9");
			prefsEditor.commit();
			Toast.makeText(this,"Background is set", Toast.LENGTH_LONG ).show();
			finish();
			break;
		// Every case repeats the same four steps, and only the stored number changes. From img10
		// on it has two characters, "10" to "20", so compare it as a number only after parsing.
		case R.id.img10:
			prefsEditor.putString("bg", "10");
			prefsEditor.commit();
			Toast.makeText(this,"Background is set", Toast.LENGTH_LONG ).show();
			finish();
			break;
			
		case R.id.img11:
			prefsEditor.putString("bg", "11");
			prefsEditor.commit();
			Toast.makeText(this,"Background is set", Toast.LENGTH_LONG ).show();
			finish();
			break;
		case R.id.img12:
			prefsEditor.putString("bg", "12");
			prefsEditor.commit();
			Toast.makeText(this,"Background is set", Toast.LENGTH_LONG ).show();
			finish();
			break;
		case R.id.img13:
			prefsEditor.putString("bg", "13");
			prefsEditor.commit();
			Toast.makeText(this,"Background is set", Toast.LENGTH_LONG ).show();
			finish();
			break;
		case R.id.img14:
			prefsEditor.putString("bg", "14");
			prefsEditor.commit();
			Toast.makeText(this,"Background is set", Toast.LENGTH_LONG ).show();
			finish();
			break;
		case R.id.img15:
			prefsEditor.putString("bg", "15");
			prefsEditor.commit();
			Toast.makeText(this,"Background is set", Toast.LENGTH_LONG ).show();
			finish();
			break;
		case R.id.img16:
			prefsEditor.putString("bg", "16");
			prefsEditor.commit();
			Toast.makeText(this,"Background is set", Toast.LENGTH_LONG ).show();
			finish();
			break;
		case R.id.img17:
			prefsEditor.putString("bg", "17");
			prefsEditor.commit();
			Toast.makeText(this,"Background is set", Toast.LENGTH_LONG ).show();
			finish();
			break;
		case R.id.img18:
			prefsEditor.putString("bg", "18");
			prefsEditor.commit();
			Toast.makeText(this,"Background is set", Toast.LENGTH_LONG ).show();
			finish();
			break;
		case R.id.img19:
			prefsEditor.putString("bg", "19");
			prefsEditor.commit();
			Toast.makeText(this,"Background is set", Toast.LENGTH_LONG ).show();
			finish();
			break;
		case R.id.img20:
			prefsEditor.putString("bg", "20");
			prefsEditor.commit();
			Toast.makeText(this,"Background is set", Toast.LENGTH_LONG ).show();
			finish();
			break;
		}
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_back_ground);
		
		// Any reader of the "bg" choice must open the preferences under this same name,
		// "PhotoFrame".
		prefs = getSharedPreferences("PhotoFrame", MODE_PRIVATE);
		prefsEditor = prefs.edit();
		
		
		backgroundThumb1=findViewById(R.id.img1);
		backgroundThumb2=findViewById(R.id.img2);
		backgroundThumb3=findViewById(R.id.img3);
		backgroundThumb4=findViewById(R.id.img4);
		backgroundThumb5=findViewById(R.id.img5);
		backgroundThumb6=findViewById(R.id.img6);
		backgroundThumb7=findViewById(R.id.img7);
		backgroundThumb8=findViewById(R.id.img8);
		backgroundThumb9=findViewById(R.id.img9);
		backgroundThumb10=findViewById(R.id.img10);
		backgroundThumb11=findViewById(R.id.img11);
		backgroundThumb12=findViewById(R.id.img12);
		backgroundThumb13=findViewById(R.id.img13);
		backgroundThumb14=findViewById(R.id.img14);
		backgroundThumb15=findViewById(R.id.img15);
		backgroundThumb16=findViewById(R.id.img16);
		backgroundThumb17=findViewById(R.id.img17);
		backgroundThumb18=findViewById(R.id.img18);
		backgroundThumb19=findViewById(R.id.img19);
		backgroundThumb20=findViewById(R.id.img20);
		
		// Each thumbnail uses this activity as its listener, so a new thumbnail needs both a
		// lookup and registration here and a matching case in onClick.
		backgroundThumb1.setOnClickListener(this);
		backgroundThumb2.setOnClickListener(this);
		backgroundThumb3.setOnClickListener(this);
		backgroundThumb4.setOnClickListener(this);
		backgroundThumb5.setOnClickListener(this);
		backgroundThumb6.setOnClickListener(this);
		backgroundThumb7.setOnClickListener(this);
		backgroundThumb8.setOnClickListener(this);
		backgroundThumb9.setOnClickListener(this);
		backgroundThumb10.setOnClickListener(this);
		backgroundThumb11.setOnClickListener(this);
		backgroundThumb12.setOnClickListener(this);
		backgroundThumb13.setOnClickListener(this);
		backgroundThumb14.setOnClickListener(this);
		backgroundThumb15.setOnClickListener(this);
		backgroundThumb16.setOnClickListener(this);
		backgroundThumb17.setOnClickListener(this);
		backgroundThumb18.setOnClickListener(this);
		backgroundThumb19.setOnClickListener(this);
		backgroundThumb20.setOnClickListener(this);
		
		
		
	}

}
