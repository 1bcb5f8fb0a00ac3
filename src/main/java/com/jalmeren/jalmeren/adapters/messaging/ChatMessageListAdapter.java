/*
 * Binds a chat thread to rows of rest_row_chat_message. For each message, getView shows its date
 * header and uses the sender email to decide whether the message is the user's own (right side, no
 * avatar) or someone else's (left side, with an avatar from userImages or profileImage). It then
 * shows either an attachment parsed from the url field or the message text. The text goes through
 * text, which decrypts it with the private key when it looks encrypted and then unescapes it.
 * Every visibility and click listener is reset on each bind because rows are recycled across
 * messages of different kinds.
 */
package com.jalmeren.jalmeren.adapters.messaging;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmeren.jalmeren.activities.messaging.ChatImage;
import com.jalmeren.jalmeren.activities.messaging.CryptoHelper;
import com.jalmeren.jalmeren.model.Chatmessage;
import com.jalmeren.jalmeren.oem.R;
import com.squareup.picasso.Picasso;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONObject;

import java.security.interfaces.RSAPrivateKey;
import java.util.HashMap;
import java.util.List;

/**
 * Rows of a chat thread: the date header (showingTime), then the message on the right for the
 * signed-in user and on the left with the sender's picture for others. Text is unescaped (it is
 * sent Java-escaped) and, when it was encrypted for this user, decrypted with the private key.
 * A message whose url holds {"photoUrl","name","type"} shows the photo (type 1) or the file name
 * (type 3); a tap opens it.
 */
public class ChatMessageListAdapter extends BaseAdapter {

    private final Context context;
    private final List<Chatmessage> messages;
    private final String userName;
    private final String email;
    private final String profileImage;
    /**
     * May be null; then no message is decrypted and text is only unescaped.
     */
    private final RSAPrivateKey privateKey;
    /**
     * Maps a sender email to a picture URL. It may be null or lack a sender, and then profileImage
     * is used.
     */
    private final HashMap<String, String> userImages;
    private final LayoutInflater inflater;

    public ChatMessageListAdapter(Context context, List<Chatmessage> messages, String userName, String email,
                                  String profileImage, RSAPrivateKey privateKey, HashMap<String, String> userImages) {
        this.context = context;
        this.messages = messages;
        this.userName = userName;
        this.email = email;
        this.profileImage = profileImage;
        this.privateKey = privateKey;
        this.userImages = userImages;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Chatmessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.rest_row_chat_message, parent, false);
        }
        Chatmessage message = messages.get(position);
        TextView txtTime = view.findViewById(R.id.restChatTime);
        LinearLayout row = view.findViewById(R.id.restChatRow);
        ImageView avatar = view.findViewById(R.id.restChatAvatar);
        TextView txtMessage = view.findViewById(R.id.restChatMessage);
        ImageView photo = view.findViewById(R.id.restChatPhoto);

        txtTime.setText(message.getShowingTime() == null ? "" : message.getShowingTime());
        txtTime.setVisibility(TextUtils.isEmpty(message.getShowingTime()) ? View.GONE : View.VISIBLE);

        // A null email makes every message someone else's, so all of them appear on the left with
        // avatars.
        boolean mine = email != null && email.equals(message.getEmail());
        row.setGravity(mine ? Gravity.RIGHT | Gravity.CENTER_VERTICAL : Gravity.LEFT | Gravity.CENTER_VERTICAL);
        avatar.setVisibility(mine ? View.GONE : View.VISIBLE);
        if (!mine) {
            String image = userImages != null ? userImages.get(message.getEmail()) : null;
            if (TextUtils.isEmpty(image)) {
                image = profileImage;
            }
            // The literal string "null" is treated like no picture. The default avatar drawable is
            // then set directly, so a recycled row does not keep another sender's picture.
            if (!TextUtils.isEmpty(image) && !"null".equals(image)) {
                Picasso.with(context).load(image).placeholder(R.drawable.avatar).error(R.drawable.avatar).into(avatar);
            } else {
                avatar.setImageResource(R.drawable.avatar);
            }
        }

        // Reset first: a row reused from a photo message would otherwise keep its photo and
        // listeners on a plain text message.
        photo.setVisibility(View.GONE);
        photo.setOnClickListener(null);
        txtMessage.setOnClickListener(null);
        String url = message.getUrl();
        JSONObject attachment = null;
        if (!TextUtils.isEmpty(url)) {
            try {
                // A url that is not a JSON object, such as a plain link, fails to parse and the
                // message is shown as text. Only an object with photoUrl counts as an attachment.
                attachment = new JSONObject(url);
            } catch (Exception e) {
                attachment = null;
            }
        }
        if (attachment != null && attachment.has("photoUrl")) {
            final String photoUrl = attachment.optString("photoUrl");
            final String name = attachment.optString("name");
            // Type defaults to 1. Only 3 is a file; any other value is shown as a photo.
            if (attachment.optInt("type", 1) == 3) {
                txtMessage.setVisibility(View.VISIBLE);
                // The file line shows the name, or the raw photoUrl when no name is given, and a
                // tap hands the URL to whatever app can view it.
                txtMessage.setText(TextUtils.isEmpty(name) ? photoUrl : name);
                txtMessage.setOnClickListener(v -> context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(photoUrl))));
            } else {
                txtMessage.setVisibility(View.GONE);
                photo.setVisibility(View.VISIBLE);
                // Without photoThumbnailUrl the full photo is loaded into the row. An empty result
                // leaves the ImageView as it was.
                String thumb = attachment.optString("photoThumbnailUrl", photoUrl);
                if (!TextUtils.isEmpty(thumb)) {
                    Picasso.with(context).load(thumb).placeholder(R.drawable.img_placeholder_loading).error(R.drawable.img_placeholder).into(photo);
                }
                // The full-screen viewer gets the full photo URL. Its title is the attachment name
                // for the user's own photos and userName for others.
                photo.setOnClickListener(v -> context.startActivity(new Intent(context, ChatImage.class)
                        .putExtra("ImageUrl", photoUrl)
                        .putExtra("Title", mine ? name : userName)
                        .putExtra("fromChat", true)));
            }
        } else {
            txtMessage.setVisibility(View.VISIBLE);
            txtMessage.setText(text(message.getMessage()));
        }
        return view;
    }

    /** The shown text: decrypted when it was encrypted for this user, then unescaped. */
    private String text(String raw) {
        if (raw == null) {
            return "";
        }
        String value = raw;
        // Decryption is tried only for text of at least 64 characters made solely of base64
        // letters, digits, +, /, = and whitespace, so "hello" is shown as is. Any decryption
        // failure, including ordinary text that happens to match, falls back to the raw text.
        if (privateKey != null && value.length() >= 64 && value.matches("[A-Za-z0-9+/=\\s]+")) {
            try {
                value = CryptoHelper.decrypt(value, privateKey);
            } catch (Exception e) {
                value = raw;
            }
        }
        // Unescaping runs after decryption, so a backslash followed by n becomes a newline and a
        // backslash followed by a double quote becomes a plain double quote.
        return StringEscapeUtils.unescapeJava(value);
    }
}
