/*
 * Checks a typed code for a phone number taken from the launching intent, with a 60-second
 * countdown shown beside the input. A background thread posts the phone, code and a fixed type to
 * a remote check endpoint. The JSON reply is handled on the UI thread, which either shows the
 * server's message or opens Welcome2 with the same extras. Handler message 1 drives the countdown
 * through the shared field num, and onDestroy cancels any pending tick.
 */
package com.example.ximaijia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zhimakaimen.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class Login2 extends Activity implements android.view.View.OnClickListener, TextWatcher {  
	Button back,login;
	EditText phone;
	EditText yzm;
	TextView time;
	ImageView img2;
	/**
	 * Seconds left in the countdown; the handler lowers it before each display, so the first shown
	 * value is 59.
	 */
	int num=60;
   
	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);    
        setContentView(R.layout.yzmlogin2);
        
        back=(Button)findViewById(R.id.back);
        back.setOnClickListener(this);
        login=(Button)findViewById(R.id.login);
        // Enabled before any typing; afterTextChanged takes over only after the first edit to the
        // code field.
        login.setEnabled(true);
        login.setOnClickListener(this);
        yzm=(EditText)findViewById(R.id.yzm);
        yzm.addTextChangedListener(this);
        time=(TextView)findViewById(R.id.time);
        img2=(ImageView)findViewById(R.id.img2);
        img2.setOnClickListener(this);
        
     	// Logs disk and network access on the main thread, which the login request avoids by
     	// running on its own thread.
     	StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
     					.detectDiskReads().detectDiskWrites().detectNetwork()
     					.penaltyLog().build());
     	// Leaked SQLite or closable objects are logged and then end the process.
     	StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
     					.detectLeakedSqlLiteObjects().detectLeakedClosableObjects()
     					.penaltyLog().penaltyDeath().build());
        
        // Starts the countdown: the first tick fires one second after creation.
        Message ms=handler.obtainMessage(1);          
        handler.sendMessageDelayed(ms, 1000); 

    }  

    @Override  
    public void onClick(View v) { 
    	switch (v.getId()){
    	case R.id.back:  
		     finish();
		break;
    	case R.id.img2:
    		// Clearing the text re-runs afterTextChanged with length 0, which hides this icon and
    		// disables login.
    		yzm.setText("");
	  	break;
	  	case R.id.login:
	  		// The check runs on its own thread; its answer is handled back on the UI thread.
	  		new Thread() { public void run() {
	  		try {
			   		// The phone number comes from the extras that started this screen, and the
			   		// same extras are passed on after success.
			   		final Bundle extras = getIntent().getExtras();
			   		String phone=extras.getString("phone");
			   		
			   		HttpParams httpParameters = new BasicHttpParams();
			   		// Connecting and reading each give up after 10 seconds, and the resulting
			   		// exception is only printed.
			   		HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
			   		HttpConnectionParams.setSoTimeout(httpParameters, 10000);
			   		HttpClient hc = new DefaultHttpClient(httpParameters);  
			   		HttpPost postSms = new HttpPost("http://api.sms-service.example:80/api/sms/check");
			   		List<NameValuePair> params = new ArrayList<NameValuePair>();          
			   		params.add(new BasicNameValuePair("Phone", phone));
			   		params.add(new BasicNameValuePair("Code", yzm.getText().toString()));
			   		params.add(new BasicNameValuePair("Type", "10001"));
			   		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,"utf-8");        
			   		postSms.setEntity(entity);
			   		HttpResponse rp = hc.execute(postSms); 
			   		// Only an HTTP 200 reply is parsed; any other status just prints "error".
			   		if(rp.getStatusLine().getStatusCode()==HttpStatus.SC_OK){ 
			        	 String s=EntityUtils.toString(rp.getEntity(),"utf-8");
			        	 hc.getConnectionManager().shutdown();
			        	 final JSONObject js=new JSONObject(s);
			        	 runOnUiThread(new Runnable() { public void run() { try {
			        	 // A reply that has an ErrorCode key counts as a failed check, and its
			        	 // Message text is shown.
			        	 if(js.has("ErrorCode")){
			        		 Toast.makeText(Login2.this,js.get("Message").toString(), Toast.LENGTH_SHORT).show();
			        	 }else{
						     Intent intent=new Intent();
						     intent.setClass(Login2.this, Welcome2.class);
						     intent.putExtras(extras);
						     startActivity(intent);
							 finish();
			        	 }
			        	 } catch (Exception e) { e.printStackTrace(); } } });
			        	 
			        	 
			         }else{
			        	 hc.getConnectionManager().shutdown();
			        	 System.out.println("error"); 
			         }
			   		
	  			} catch (Exception e) {
	  				e.printStackTrace();
	  				
	  			}
	  		} }.start();
	  		break;
    	}
    }

	@Override
	public void afterTextChanged(Editable s) {
		
		 // At least four characters are needed: "123" disables login, "1234" enables it.
		 if(s.length()>=4){
	    	  login.setEnabled(true);
	      }else{
	    	  login.setEnabled(false);
	      }
		 // The clear icon is shown only while the field has text.
		 if(s.length()>0){
	    	  img2.setVisibility(View.VISIBLE);
	      }else{
	    	  img2.setVisibility(View.INVISIBLE);
	      }
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		
	}
	 
	@Override
	protected void onDestroy() {
		// Drops a pending tick so the handler stops touching the views once the activity is gone.
		handler.removeMessages(1);
		super.onDestroy();
	}

	// Counts down once per second in the time view and hides it at zero
	final Handler handler = new Handler(){  
	     @Override  
		 public void handleMessage(Message msg){  
			switch (msg.what) {  
		        case 1:                                  
		        num--;
		        time.setText(num+"");
		       
		        // Re-arms itself every second until num reaches 0, so 60 ticks in all, and then
		        // hides the countdown view.
		        if(num>0){
			    	Message  ms=handler.obtainMessage(1);          
			        handler.sendMessageDelayed(ms, 1000); 
			    }else{
		        	time.setVisibility(View.GONE);
		        	
		        }
		         
		        break;  
		      }  
				super.handleMessage(msg);  
		}

		
	};  
	
	
}
