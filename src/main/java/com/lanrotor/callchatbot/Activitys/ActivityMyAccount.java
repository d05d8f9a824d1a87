/*
 * Shows and edits the signed-in user's profile. onCreate fills the form from values cached in
 * SharedPreferences, then calls getProfile with the stored api_token. The submit area sends the
 * editable fields and an optional gallery image to updateProfile as one multipart request. A
 * successful update writes the returned record back under the same preference keys that onCreate
 * reads, so the next visit shows the server's values, and then opens MainActivity. Picking an
 * image stores a path in imageurl, which updateProfile later turns into the image part.
 */
package com.lanrotor.callchatbot.Activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.lanrotor.callchatbot.R;
import com.lanrotor.callchatbot.Retrofit.Api;
import com.lanrotor.callchatbot.Retrofit.Base_Url;
import com.lanrotor.callchatbot.model.ResponseLogin;
import com.lanrotor.callchatbot.model.mode_licenseKeys;
import com.lanrotor.callchatbot.utils.Constance;
import com.lanrotor.callchatbot.utils.EdgeToEdgeHelper;
import com.lanrotor.callchatbot.utils.PathUtills;
import com.lanrotor.callchatbot.utils.SharedPrefrenceConfig;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityMyAccount extends AppCompatActivity {
    EditText et_key,et_contact,et_email,et_first_name,et_last_name,et_dealerid,et_bsnsname,et_addres,et_dsc;
    LinearLayout ll_submit;
    Context context;
    /**
     * Set by the constructor and cleared in onDestroy only while it still points at this object.
     * That way, an older instance being destroyed does not wipe a newer one that has already
     * replaced it.
     */
    public static ActivityMyAccount instance;
    /**
     * Loaded from preferences in onCreate before fetchProfile runs or any submit is possible. Both
     * of those read it.
     */
    String api_token="";
    String profileurl="";
    /**
     * Local path of a newly picked image. An empty string means no new image was picked, and
     * updateProfile then sends an empty image part instead of a file.
     */
    String imageurl="";
    ImageView iv_back,iv_profileimage;
    Activity activity;
    private ArrayList<mode_licenseKeys> licenseKeys;

    public ActivityMyAccount() {
        instance = this;
    }

    public static synchronized ActivityMyAccount getInstance() {
        if (instance == null) {
            instance = new ActivityMyAccount();
        }
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeHelper.apply(this,true);
        setContentView(R.layout.activity_my_account);
        context = this;
        activity=this;
        bindview();
        api_token = SharedPrefrenceConfig.getPrefString(context, Constance.api_token, "");
        // Back opens MainActivity explicitly and finishes this screen, rather than relying on
        // whatever is below it on the back stack.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivityMyAccount.this,MainActivity.class));
                finish();
            }
        });
        // The fields are prefilled from the cached copy so the form shows values at once, before
        // the getProfile call below returns.
        et_email.setText(SharedPrefrenceConfig.getPrefString(context,Constance.useremail,""));
        et_contact.setText(SharedPrefrenceConfig.getPrefString(context,Constance.usermobile,""));
        et_first_name.setText(SharedPrefrenceConfig.getPrefString(context,Constance.first_name,""));
        et_key.setText(SharedPrefrenceConfig.getPrefString(context,Constance.activeLicenseKey,""));
        et_dealerid.setText(SharedPrefrenceConfig.getPrefString(context,Constance.dealercode,""));
        et_last_name.setText(SharedPrefrenceConfig.getPrefString(context,Constance.last_name,""));
        et_bsnsname.setText(SharedPrefrenceConfig.getPrefString(context,Constance.business_name,""));
        et_addres.setText(SharedPrefrenceConfig.getPrefString(context,Constance.address,""));
        et_dsc.setText(SharedPrefrenceConfig.getPrefString(context,Constance.description,""));
        // The placeholder is drawn while the cached profile image loads, and stays if it cannot be
        // loaded.
        Glide.with(context).load(SharedPrefrenceConfig.getPrefString(context,Constance.profileimageurl,"")).placeholder(R.drawable.ic_addimage).into(iv_profileimage);
        fetchProfile(api_token);



        ll_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateProfile();
            }
        });
        iv_profileimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickImageFromMobileGallery();
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
    private void fetchProfile(String token) {
        Api api = Base_Url.getClient().create(Api.class);
        final ProgressDialog pd = new ProgressDialog(context);
        pd.setMessage("Loading...");
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.show();
        // Unlike on the login screen, this dialog can be cancelled. Cancelling only hides it; the
        // request keeps running and its callback still fires.
        pd.setCancelable(true);
        Call<ResponseLogin> call = api.getProfile(token, "");
        call.enqueue(new Callback<ResponseLogin>() {
            @Override
            public void onResponse(Call<ResponseLogin> call, Response<ResponseLogin> response) {
                if (response != null && response.body() != null) {
                    ResponseLogin res = response.body();
                    // Each result branch only closes the dialog. A toast appears only when the
                    // body is missing or the call fails.
                    if (res.getResult().equals("1")) {
                        if (response.body() != null && response.body().getRecords() != null) {
                            pd.dismiss();

                        } else {
                            pd.dismiss();
                        }
                    } else {
                        pd.dismiss();
                    }

                } else {
                    pd.dismiss();
                    Toast.makeText(activity, "Server Error. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseLogin> call, Throwable t) {
                pd.dismiss();
                Log.d("TAG", "onFailure: "+t.getMessage());
                Toast.makeText(activity, "Check your connection", Toast.LENGTH_SHORT).show();

            }
        });
    }
    public void PickImageFromMobileGallery() {

        // Opens a chooser for picking from the external images collection. Request code 20 comes
        // back to onActivityResult along with the pick.
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        // Setting intent type as image to select image from phone storage.
        intent.setType("image/*");

        startActivityForResult(Intent.createChooser(intent, "Select Image"), 20);
    }

    // Override onActivityResult method to get image from device gallery.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns a non-OK result or null data, which leaves imageurl and the
        // preview unchanged.
        if (resultCode == RESULT_OK && data!=null) {
            // Whatever string PathUtills.getPath returns is used both for the preview and as the
            // File path that updateProfile uploads, so what is shown is what gets sent.
            imageurl = PathUtills.getPath(this,data.getData());
            Glide.with(context).load(imageurl).into(iv_profileimage);
        }

    }
    /**
     * Must run after setContentView, since every lookup depends on the inflated
     * activity_my_account layout.
     */
    public void bindview() {
        iv_back=findViewById(R.id.iv_back);
        ll_submit=findViewById(R.id.ll_submit);
        et_key=findViewById(R.id.et_key);
        et_contact=findViewById(R.id.et_contact);
        et_email=findViewById(R.id.et_email);
        et_first_name=findViewById(R.id.et_first_name);
        et_last_name=findViewById(R.id.et_last_name);
        et_dealerid=findViewById(R.id.et_dealerid);
        et_bsnsname=findViewById(R.id.et_bsnsname);
        et_addres=findViewById(R.id.et_addres);
        et_dsc=findViewById(R.id.et_dsc);
        iv_profileimage=findViewById(R.id.iv_profileimage);

    }
    public void updateProfile()
    {
        MultipartBody.Part body=null;
        // The null check matters because imageurl holds whatever PathUtills.getPath returned, not
        // only the empty-string default.
        if (imageurl!=null && !imageurl.equals(""))
        {
            // OkHttp reads the file only when the request body is written. The path therefore
            // still has to be readable when the enqueued call actually runs.
            File file_photoprofile = new File(imageurl);
            RequestBody requestFile =
                    RequestBody.create(MediaType.parse("multipart/form-data"), file_photoprofile);
            body =
                    MultipartBody.Part.createFormData("image", file_photoprofile.getName(), requestFile);
        }
        else {
            // With no new image, an empty part is still sent under the same "image" name with an
            // empty filename, so the request always carries the same set of parts.
            RequestBody requestFile =
                    RequestBody.create(MediaType.parse("multipart/form-data"), "");
            body =
                    MultipartBody.Part.createFormData("image", "", requestFile);
        }
        // Each field becomes a text/plain part. Values are sent untrimmed, and empty fields go as
        // empty strings. The licence key and dealer fields are shown on screen but are not
        // included here.
        RequestBody apitoken=RequestBody.create(MediaType.parse("text/plain"), api_token);
        RequestBody firstname=RequestBody.create(MediaType.parse("text/plain"),et_first_name.getText().toString());
        RequestBody lastname=RequestBody.create(MediaType.parse("text/plain"),et_last_name.getText().toString());
        RequestBody address=RequestBody.create(MediaType.parse("text/plain"),et_addres.getText().toString());
        RequestBody businessname=RequestBody.create(MediaType.parse("text/plain"),et_bsnsname.getText().toString());
        RequestBody description=RequestBody.create(MediaType.parse("text/plain"),et_dsc.getText().toString());
        RequestBody contact=RequestBody.create(MediaType.parse("text/plain"),et_contact.getText().toString());
        RequestBody email=RequestBody.create(MediaType.parse("text/plain"),et_email.getText().toString());
        Api api = Base_Url.getClient().create(Api.class);
        final ProgressDialog pd = new ProgressDialog(context);
        pd.setMessage("Loading...");
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.show();
        pd.setCancelable(true);


        // The argument order must match the Api.updateProfile declaration. All the text parts
        // share one type, so swapping two of them would still compile.
        Call<ResponseLogin> call = api.updateProfile(apitoken,contact,email,body,firstname,lastname,businessname,address,description);
        call.enqueue(new Callback<ResponseLogin>() {
            @Override
            public void onResponse(@NonNull Call<ResponseLogin> call, @NonNull Response<ResponseLogin> response) {
                if (response !=null && response.body() !=null) {
                    ResponseLogin res = response.body();
                    if (res.getResult().equals("1")) {
                        if (response.body() != null && response.body().getRecords()!=null)
                        {
                            // Saving under the same keys that onCreate reads keeps the cached form
                            // in step with what the server returned.
                            SharedPrefrenceConfig.saveStringPreferance(context,Constance.useremail,response.body().getRecords().getEmail());
                            SharedPrefrenceConfig.saveStringPreferance(context,Constance.usermobile,response.body().getRecords().getContact());
                            SharedPrefrenceConfig.saveStringPreferance(context,Constance.profileimageurl,response.body().getRecords().getImage_url());
                            SharedPrefrenceConfig.saveStringPreferance(context,Constance.first_name,response.body().getRecords().getFirst_name());
                            SharedPrefrenceConfig.saveStringPreferance(context,Constance.activeLicenseKey,response.body().getRecords().getActiveLicenseKey());
                            SharedPrefrenceConfig.saveStringPreferance(context,Constance.last_name,response.body().getRecords().getLast_name());
                            SharedPrefrenceConfig.saveStringPreferance(context,Constance.business_name,response.body().getRecords().getBusiness_name());
                            SharedPrefrenceConfig.saveStringPreferance(context,Constance.address,response.body().getRecords().getAddress());
                            SharedPrefrenceConfig.saveStringPreferance(context,Constance.description,response.body().getRecords().getDescription());
                            pd.dismiss();
                            Toast.makeText(ActivityMyAccount.this, "Profile Updated Successfully", Toast.LENGTH_SHORT).show();
                            // MainActivity is opened only on a "1" result with records. Any other
                            // result just closes the dialog without a message.
                            Intent i=new Intent(context,MainActivity.class);
                            startActivity(i);
                        }
                        else{
                            pd.dismiss();
                        }
                    }
                    else {
                        pd.dismiss();
                    }

                } else {
                    pd.dismiss();
                    Toast.makeText(activity, "Server Error. Please try again.", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(@NonNull Call<ResponseLogin> call, @NonNull Throwable t) {
                pd.dismiss();
                Log.d("TAG", "onFailure: "+t.getMessage());
                Toast.makeText(activity, "Check your connection", Toast.LENGTH_SHORT).show();
            }
        });

    }
}
