/*
 * Checks the profile screen for the logged-in user alice. It covers saving only changed fields,
 * the nickname editor and gender picker, the avatar row, the QQ verification path and logout. It
 * also covers the album-to-crop-to-upload chain for a new avatar. Child screens are started for
 * results by UserActivity, launched by hand from the recorded intents, and their result intents
 * are fed back. The server state is checked through RemoteService calls wrapped by result, so each
 * test sees what the app really sent.
 */
package com.tortenex.gamemaster.view.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tortenex.gamemaster.R;
import com.tortenex.gamemaster.RobolectricBase;
import com.tortenex.gamemaster.app.App;
import com.tortenex.gamemaster.util.ImageConfig;
import com.tortenex.gamemaster.view.login.MotifyNickNameActivity;
import com.tortenex.gamemaster.view.main.Main2Activity;
import com.tortenex.userinfolibrary.entity.KResponse;
import com.tortenex.userinfolibrary.entity.UserInfoBean;
import com.tortenex.userinfolibrary.net.RemoteService;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowResolveInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.function.Consumer;

public class UserActivityTest extends RobolectricBase {

    @Test
    public void editsNicknameAndGenderAndSavesOnlyChanges() throws Exception {
        // The Mine tab is opened first so the last test can see its name update after saving.
        loginAs("alice", "alice123");
        Main2Activity main = launch(Main2Activity.class);
        tab(main, 3).performClick();
        idle();
        UserActivity unchanged = openProfile();
        // The phone is shown masked, keeping the first three and last four digits.
        assertEquals("138****0001", text(unchanged, R.id.cellPhone_text_view));
        assertEquals("爱丽丝", text(unchanged, R.id.nickname_text_view));
        // Changed elsewhere after loading: an unchanged save must not send the old values back.
        this.<String>result(cb -> RemoteService.getInstance(app)
                .modifyUserInfo(cb, "1", "alice", "别处改的", 2));
        // A save with no edits finishes at once, and the server keeps the nickname set elsewhere.
        click(unchanged, R.id.save_text_view);
        assertTrue(unchanged.isFinishing());
        assertEquals("别处改的", fetchAlice().getUsernick());

        // A fresh profile loads the changed nickname, which the nickname editor must receive.
        UserActivity user = openProfile();
        click(user, R.id.nickname_layout);
        ShadowActivity.IntentForResult edit = shadowOf(user).getNextStartedActivityForResult();
        MotifyNickNameActivity nick = launch(MotifyNickNameActivity.class, edit.intent);
        assertEquals("别处改的", text(nick, R.id.nickname_edit_text));
        ((TextView) nick.findViewById(R.id.nickname_edit_text)).setText("");
        click(nick, R.id.motify_btn);
        assertEquals("还没填写昵称喔", lastToast());
        assertFalse(nick.isFinishing());
        ((TextView) nick.findViewById(R.id.nickname_edit_text)).setText("小爱");
        click(nick, R.id.motify_btn);
        // The editor's result intent is handed back by hand, and the profile shows the new
        // nickname before anything is saved.
        shadowOf(user).receiveResult(edit.intent, Activity.RESULT_OK,
                shadowOf(nick).getResultIntent());
        assertEquals("小爱", text(user, R.id.nickname_text_view));

        click(user, R.id.gender_layout);
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker's list sits in the dialog's custom area. Position 1 is checked for the loaded
        // profile, and clicking position 0 gives "男".
        ListView genders = (ListView) ((ViewGroup) picker.findViewById(R.id.custom)).getChildAt(0);
        assertEquals(1, genders.getCheckedItemPosition());
        genders.performItemClick(null, 0, 0);
        // Dismissing and idling lets the choice reach the gender text.
        picker.dismiss();
        idle();
        assertEquals("男", text(user, R.id.gender_text_view));

        // This save has changes, so it is sent. The server then holds both new values, and the
        // Mine tab shows the new nickname.
        click(user, R.id.save_text_view);
        waitForToast("资料修改成功");
        UserInfoBean saved = fetchAlice();
        assertEquals("小爱", saved.getUsernick());
        assertEquals("男", saved.getGender());
        assertEquals("小爱", text(main, R.id.user_name_text_view));
    }

    @Test
    public void avatarRowCancellationAndLogout() throws Exception {
        loginAs("alice", "alice123");
        // Auto-login is on so logout can be seen to clear it.
        ImageConfig.getInstance(app).setAutoLogin(true);
        UserActivity user = openProfile();
        click(user, R.id.head_sculpture_layout);
        assertEquals("不能修改头像", lastToast());

        // This is the chat intent verification is expected to start. Only its data is compared.
        Intent qq = new Intent(Intent.ACTION_VIEW,
                Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=100000000"));
        // With nothing to resolve the QQ intent, verification toasts and starts nothing. Once the
        // package manager resolves it, the same steps start that intent.
        startVerification(user);
        assertEquals("请先安装QQ", lastToast());
        assertNull(shadowOf(user).getNextStartedActivity());
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(qq,
                ShadowResolveInfo.newResolveInfo("QQ", "com.qq", "com.qq.Chat"));
        startVerification(user);
        assertEquals(qq.getData(), shadowOf(user).getNextStartedActivity().getData());

        click(user, R.id.logout_layout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
                .performClick();
        idle();
        assertFalse(App.isLoggedIn());
        assertFalse(ImageConfig.getInstance(app).isAutoLogin());
        assertTrue(user.isFinishing());
    }

    /** The album's pick is cropped to a JPEG, which the profile uploads. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "xxhdpi")
    public void pickedImageIsCroppedAndUploaded() throws Exception {
        loginAs("alice", "alice123");
        // Inserts one 800×600 PNG into the media store, so the album has exactly one image. Native
        // graphics mode gives real encoding and decoding for the later size and format checks.
        ContentValues photo = new ContentValues();
        photo.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.png");
        photo.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri photoUri = app.getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
        try (OutputStream out = app.getContentResolver().openOutputStream(photoUri)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        AlbumActivity album = launch(AlbumActivity.class);
        RecyclerView grid = (RecyclerView) album.findViewById(R.id.recycler_view);
        // The grid fills after launch, and one child shows the first load is done.
        waitFor(() -> grid.getChildCount() == 1);
        // Runs the album's load task again on its own thread and joins it. The count must stay 1,
        // so a reload replaces items rather than appending them.
        Thread reload = new Thread((Runnable) ReflectionHelpers.getField(album, "loadImagesTask"));
        reload.start();
        reload.join();
        assertEquals(1, grid.getAdapter().getItemCount());
        idle();
        grid.getChildAt(0).performClick();
        Intent picked = shadowOf(album).getResultIntent();
        String path = picked.getStringExtra("picture.result");
        // The pick returns a file path that decodes at the full 800 px width.
        assertEquals(800, BitmapFactory.decodeFile(path).getWidth());

        UserActivity user = openProfile();
        // The album result arrives with request code 0, and the profile answers by starting the
        // cropper with request code 1.
        shadowOf(user).callOnActivityResult(0, Activity.RESULT_OK, picked);
        ShadowActivity.IntentForResult crop = shadowOf(user).getNextStartedActivityForResult();
        assertEquals(1, crop.requestCode);
        ImageCropActivity cropper = launch(ImageCropActivity.class, crop.intent);
        ImageView clip = (ImageView) cropper.findViewById(R.id.clip_image_view);
        // The cropper loads the image after launch, so confirm waits for a drawable.
        waitFor(() -> clip.getDrawable() != null);
        click(cropper, R.id.confirm_text_view);
        waitFor(cropper::isFinishing);
        Intent cropped = shadowOf(cropper).getResultIntent();
        File jpeg = new File(cropped.getStringExtra("image_path.result"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Bounds-only decoding reads the type and size without pixels. The crop must be a square
        // JPEG, even from an 800×600 source.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(jpeg.getPath(), size);
        assertEquals("image/jpeg", size.outMimeType);
        assertEquals(size.outWidth, size.outHeight);

        // The cache key is read before the upload, so a changed key shows the avatar cache was
        // invalidated.
        String cacheKey = ImageConfig.getInstance(app).getCacheKey();
        shadowOf(user).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
        waitForToast("上传头像成功");
        // A successful upload deletes the temporary JPEG.
        assertFalse(jpeg.exists());
        assertNotEquals(cacheKey, ImageConfig.getInstance(app).getCacheKey());
        try (InputStream in = new URL(fetchAlice().getAvatar()).openStream()) {
            // The stored avatar URL must serve a JPEG, which begins with the 0xFF 0xD8
            // start-of-image marker.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
    }

    private UserActivity openProfile() throws Exception {
        UserActivity user = launch(UserActivity.class);
        // The phone text fills only once the user info has loaded, so it marks the profile as
        // ready.
        waitFor(() -> text(user, R.id.cellPhone_text_view).length() > 0);
        return user;
    }

    private static void startVerification(UserActivity user) {
        // Opens the cancellation dialog and confirms it. The dialog must close whether or not QQ
        // can be opened.
        click(user, R.id.cancellation_layout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_dialog_ok).performClick();
        assertFalse(dialog.isShowing());
    }

    private UserInfoBean fetchAlice() throws Exception {
        // Reads uid "1" straight from the server, bypassing the app's screens.
        return this.<UserInfoBean>result(cb ->
                RemoteService.getInstance(app).fetchUserInfo(cb, "1"));
    }

    /** Runs a user module request and waits for its success data. */
    @SuppressWarnings("unchecked")
    private <T> T result(Consumer<KResponse<T>> request) throws Exception {
        // A one-element array lets the anonymous callback hand its value out. A success with null
        // data never satisfies the wait.
        final Object[] data = {null};
        request.accept(new KResponse.SimpleKResponse<T>() {
            @Override
            public void onSuccess(T value) {
                data[0] = value;
            }
        });
        waitFor(() -> data[0] != null);
        return (T) data[0];
    }

    /** Clicks, then lets ButterKnife's one-tap-at-a-time guard reset, as a real looper would. */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

}
