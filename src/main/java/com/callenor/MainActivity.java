/*
 * Lets the user paste a page address, fetches that page and lists the media found in the JSON that
 * the page embeds in a script tag. Tapping the button clears the shared list and shows it empty.
 * Ion then loads the page as text, and its callback fills listDisplayResource with DisplayResource
 * entries before attaching a new adapter. Private posts and profiles, pages without the embedded
 * data and failed requests end with a toast. The options menu opens an email draft or the download
 * history screen.
 */
package com.callenor;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    Button btnGo;
    EditText txtUrl;
    ListView lvDisplayResources;
    DisplayResourceAdapter adapter;
    /**
     * Raw list shared by the click handler, which empties it, and the network callback, which
     * fills it. Every adapter built here wraps this same list.
     */
    List listDisplayResource;
    private AdView mAdView;
    private AdView mAdViewTest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The ad SDK is initialised with the app id before the first banner request is made.
        MobileAds.initialize(getApplicationContext(),  getString(R.string.admob_app_id));

        mAdView = findViewById(R.id.adView);
        AdRequest ar= new AdRequest.Builder().build();
        mAdView.loadAd(ar);

        listDisplayResource = new ArrayList<>();
        lvDisplayResources = findViewById(R.id.lvDisplayResources);
        btnGo = findViewById(R.id.btnGo);
        txtUrl = findViewById(R.id.txtUrl);

        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing and rebinding here means that an early return in the callback, for a
                // private or unrecognised page, leaves an empty list on screen instead of the
                // previous results.
                listDisplayResource.clear();
                adapter = new DisplayResourceAdapter(MainActivity.this , listDisplayResource);
                adapter.notifyDataSetChanged();
                lvDisplayResources.setAdapter(adapter);

                // Drop the query string from the post URL
                String url = txtUrl.getText().toString();
                // For example a/b?x=1 becomes a/b. Text without a question mark is kept whole, and
                // empty input stays empty because split still returns one element.
                url = url.split("\\?")[0];

                Ion.with(getApplicationContext())
                        .load(url)
                        .asString()
                        .setCallback(new FutureCallback<String>() {
                            @Override
                            public void onCompleted(Exception e, String result) {

                                try
                                {
                                    //Eğer Gönderi paylaşımı ise burada çalışacak.
                                    boolean done = result != null && result.contains("<script type=\"text/javascript\">window._sharedData = ");
                                    if (done)
                                    {
                                        // Takes the text between the assignment marker and the
                                        // first ;</script> after it and parses that as the page's
                                        // JSON object. The contains check above guarantees that
                                        // index 1 exists.
                                        String strJson = result.split("<script type=\"text/javascript\">window._sharedData = ")[1].split(";</script>")[0];
                                        JSONObject jsonObj = new JSONObject(strJson);
                                        JSONObject entryData = jsonObj.getJSONObject("entry_data");
                                        // Only the first PostPage or ProfilePage entry is read. A
                                        // post yields list items; a public profile passes the
                                        // privacy check but adds nothing, so the list stays empty.
                                        if(entryData.has("PostPage"))
                                        {
                                            JSONArray arrPostPage = entryData.getJSONArray("PostPage");
                                            JSONObject objPP = arrPostPage.getJSONObject(0);
                                            objPP = objPP.getJSONObject("graphql");
                                            objPP = objPP.getJSONObject("shortcode_media");
                                            // The flag is compared as text, since org.json's
                                            // getString turns a JSON boolean into true or false.
                                            String is_private = objPP.getJSONObject("owner").getString("is_private");
                                            if(is_private.equals("true"))
                                            {
                                                Toast.makeText(MainActivity.this, "This media is private. If you want to download please login.", Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                            // Album posts list their items as edges. Each node is
                                            // handled on its own, so one album can produce both
                                            // photo and video entries.
                                            if(objPP.has("edge_sidecar_to_children")) //Albüm paylaşımı olduğunda burası doluyor.
                                            {
                                                JSONObject objSidecar = objPP.getJSONObject("edge_sidecar_to_children");
                                                JSONArray arrEdges = objSidecar.getJSONArray("edges");
                                                for(int y = 0; y < arrEdges.length(); y++)
                                                {
                                                    JSONObject objEdge = arrEdges.getJSONObject(y);
                                                    objEdge = objEdge.getJSONObject("node");
                                                    String __typename = objEdge.getString("__typename");
                                                    String display_url = objEdge.getString("display_url");
                                                    // is_video is compared as text below. A node whose
                                                    // value is neither true nor false adds nothing.
                                                    String is_video = objEdge.getString("is_video");

                                                    //Burası içeride varolan fotoğrafları dönüyor.
                                                    if(is_video.equals("false"))
                                                    {
                                                        // A photo node becomes one entry per
                                                        // display_resources element. Gson builds each entry
                                                        // from that element's JSON, and the entry then gets
                                                        // the node's typename and display_url and the
                                                        // owner's privacy flag.
                                                        JSONArray arrDR = objEdge.getJSONArray("display_resources");
                                                        for(int i = 0; i < arrDR.length(); i++)
                                                        {
                                                            JSONObject dr = arrDR.getJSONObject(i);
                                                            Gson gson = new Gson();
                                                            DisplayResource displayResource = gson.fromJson(dr.toString(), DisplayResource.class);
                                                            displayResource.set__typename(__typename);
                                                            displayResource.setDisplay_url(display_url);
                                                            displayResource.setIs_private(is_private);
                                                            Log.d( "DisplayResource" , displayResource.toString());
                                                            listDisplayResource.add(displayResource);
                                                        }
                                                    }
                                                    //Burası içeride varolan videoları döndürüyor.
                                                    else if(is_video.equals("true"))
                                                    {
                                                        // A video node yields a single entry carrying
                                                        // video_url, with the first three constructor values
                                                        // left empty.
                                                        String video_url = objEdge.getString("video_url");
                                                        DisplayResource displayResource = new DisplayResource("" , "" , "" , __typename , video_url , display_url , is_private);
                                                        Log.d( "DisplayResource" , displayResource.toString());
                                                        listDisplayResource.add(displayResource);
                                                    }

                                                }
                                            }
                                            else
                                            {
                                                // A single-media post gets the same photo and video
                                                // handling as one album node, except that any
                                                // is_video other than false is treated as video.
                                                String __typename = objPP.getString("__typename");
                                                String display_url = objPP.getString("display_url");
                                                String is_video = objPP.getString("is_video");

                                                if(is_video.equals("false"))
                                                {
                                                    JSONArray arrDR = objPP.getJSONArray("display_resources");
                                                    for(int i = 0; i < arrDR.length(); i++)
                                                    {
                                                        JSONObject dr = arrDR.getJSONObject(i);
                                                        Gson gson = new Gson();
                                                        DisplayResource displayResource = gson.fromJson(dr.toString(), DisplayResource.class);
                                                        displayResource.set__typename(__typename);
                                                        displayResource.setDisplay_url(display_url);
                                                        displayResource.setIs_private(is_private);
                                                        Log.d( "DisplayResource" , displayResource.toString());
                                                        listDisplayResource.add(displayResource);
                                                    }
                                                }
                                                else
                                                {
                                                    String video_url = objPP.getString("video_url");
                                                    DisplayResource displayResource = new DisplayResource("" , "" , "" , __typename , video_url , display_url , is_private);
                                                    Log.d( "DisplayResource" , displayResource.toString());
                                                    listDisplayResource.add(displayResource);
                                                }
                                            }

                                        }else if(entryData.has("ProfilePage")){

                                            //Username verildiğinde ve Private olursa burası çalışacak
                                            JSONArray arrProfilePage = entryData.getJSONArray("ProfilePage");
                                            JSONObject objPP = arrProfilePage.getJSONObject(0);
                                            objPP = objPP.getJSONObject("graphql");
                                            objPP = objPP.getJSONObject("user");
                                            String is_private = objPP.getString("is_private");
                                            if(is_private.equals("true"))
                                            {
                                                Toast.makeText(MainActivity.this, "This user is private. If you want to download media please login.", Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                        }


                                    } else {
                                        Toast.makeText(MainActivity.this, "Instagram Url is not found. Please again.", Toast.LENGTH_SHORT).show();
                                        return;
                                    }

                                }
                                catch (JSONException ex)
                                {
                                    // A missing key or malformed JSON stops parsing at that point.
                                    // Entries added before it stay in the list and are still shown
                                    // below.
                                    ex.printStackTrace();
                                    Toast.makeText(MainActivity.this, "Hata oluştu: "+ex.getMessage(), Toast.LENGTH_LONG).show();
                                }

                                // Reached after a full parse or a JSON error, but not after the
                                // early returns above.
                                adapter = new DisplayResourceAdapter(MainActivity.this , listDisplayResource);
                                adapter.notifyDataSetChanged();
                                lvDisplayResources.setAdapter(adapter);
                            }

                        });
            }
        });

    }

    /**
     * Reads data.json from the assets in a single read into a buffer sized by available(), then
     * decodes it as UTF-8. Returns null if the asset cannot be opened or read.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getApplication().getAssets().open("data.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Each handled item returns true to mark the click as consumed. Other ids fall through to
        // the default handling.
        switch (id){
            case R.id.contact:
                String uriText, recipient, subject, message;

                recipient = "support@mail.example";
                subject = "CalleNor App";
                message = "";

                // cc is left empty. Uri.encode percent-escapes the subject, so "CalleNor App"
                // becomes "CalleNor%20App".
                uriText = "mailto:" + recipient + "?cc=" + "&subject=" + Uri.encode(subject) + "&body=" + Uri.encode(message);

                // ACTION_SENDTO with a mailto URI limits the choice to email apps. If none is
                // installed, startActivity throws and a toast is shown instead.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse(uriText));

                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "Email App is not available", Toast.LENGTH_LONG).show();
                }
                return true;

            case R.id.download_history:
                // Opens the download history screen on top of this one.
                Intent i = new Intent(MainActivity.this, DownloadHistoryActivity.class);
                startActivity(i);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }
}
