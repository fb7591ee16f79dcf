/*
 * Shows an about screen whose four clickable views share one click listener that dispatches on the
 * view id. Back and got-it both return through the activity's back handling. The mail view opens a
 * send intent to a fixed recipient. The follow view uses a stored Weibo access token to follow a
 * fixed account and reports the outcome in a toast.
 */
package com.pelvolio.home;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.weibo.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.legacy.FriendshipsAPI;

public class AboutUsFragment extends Fragment {

    public final static String TAG = AboutUsFragment.class.getSimpleName();
    /**
     * Created once per fragment and attached to all four views in onCreateView; ids not listed
     * fall to the default case and do nothing.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Back and got-it fall through to the same action.
                case R.id.btn_back:
                case R.id.tv_got_it:
                    getActivity().onBackPressed();
                    break;

                case R.id.tv_mail:
                    try {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {
                            "contact@mail.example"
                        });
                        // The message/rfc822 type limits the chooser to apps that handle email; if
                        // none is installed, startActivity throws and the catch only logs it, so
                        // the tap has no visible effect.
                        intent.setType("message/rfc822");
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;

                case R.id.tv_follow:
                    // A missing or expired token takes the else branch, which asks the user to log
                    // in instead of calling the API.
                    Oauth2AccessToken accessToken = AccessTokenKeeper.readToken(getActivity());
                    if (accessToken != null && accessToken.isSessionValid()) {
                        FriendshipsAPI friendsAPI = new FriendshipsAPI(accessToken);
                        friendsAPI.create(3733004301L, null, new RequestListener() {

                            @Override
                            public void onComplete(String response) {
                                // The request completes asynchronously, possibly after the
                                // fragment has left its activity; getActivity() is then null and
                                // the toast is skipped.
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), R.string.follow_succeed,
                                            Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onWeiboException(WeiboException e) {
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), R.string.follow_error,
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        Toast.makeText(getActivity(), R.string.please_log_in_first,
                                Toast.LENGTH_LONG).show();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_us, null);

        view.findViewById(R.id.tv_mail).setOnClickListener(mOnClickListener);

        view.findViewById(R.id.btn_back).setOnClickListener(mOnClickListener);

        view.findViewById(R.id.tv_got_it).setOnClickListener(mOnClickListener);

        view.findViewById(R.id.tv_follow).setOnClickListener(mOnClickListener);
        return view;
    }
}
