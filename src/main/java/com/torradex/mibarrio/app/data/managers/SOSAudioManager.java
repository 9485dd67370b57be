package com.torradex.mibarrio.app.data.managers;

import android.widget.Toast;

import com.torradex.android.bus.BusProvider;
import com.torradex.android.managers.UserManager;
import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.App;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.data.model.PeoplePost;
import com.torradex.mibarrio.app.events.AudioExpressEvent;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

/**
 * Holds the SOS audio state for the current user. The recording in progress is kept in audio, and
 * the list fetched from Parse is kept in audios. Both are shared through the single instance.
 */
public class SOSAudioManager {

    private static final String TAG = SOSAudioManager.class.getSimpleName();

    public static SOSAudioManager INSTANCE;

    public static SOSAudioManager getInstance() {
        // The instance is created on first use and reused afterwards.
        if(INSTANCE == null) {
            INSTANCE = new SOSAudioManager();
        }

        return INSTANCE;
    }

    //Almacena el array de audios que el usuario actual ha subido al servidor Parse ultimamente.
    private List<PeoplePost> audios;
    //Almacena el audio temporal que el usuario esta grabando actualmente.
    private PeoplePost audio;

    /**
     * Almacena el array de audios que el usuario actual ha subido al servidor Parse ultimamente.
     * @return List<PeoplePost>
     */
    public List<PeoplePost> getAudios() {
        return audios;
    }

    /**
     * Setea el array de audios del usuario actual.
     * @param audios List<PeoplePost>
     */
    public void setAudios(List<PeoplePost> audios) {
        this.audios = audios;
    }

    /**
     * Almacena el audio temporal que el usuario esta grabando actualmente.
     * @return PeoplePost audio
     */
    public PeoplePost getAudio() {
        return audio;
    }

    /**
     * Almacena el audio temporal que el usuario esta grabando actualmente.
     * @param audio audio
     */
    public void setAudio(PeoplePost audio) {
        this.audio = audio;
    }

    /**
     * Borrar el audio que el usuario esta actualmente grabando.
     */
    public boolean deleteTempAudio() {
        // True means a temporary audio was set and a delete of its file was attempted. The audio
        // reference itself is left in place.
        boolean isDelete = false;

        if(audio != null) {
            String path = audio.getPath();
            File file = new File(path);
            file.delete();
            isDelete = true;
        }

        return isDelete;
    }

    /**
     * Envia al servidor Parse el archivo de audio en byte[]<p/>
     * @param saveCallback saveCallback
     */
    public void sendAudio(SaveCallback saveCallback, boolean saveEventually) {
        // audio must be set before calling, because its path and file name are read here.
        String newVoiceMessageRecording = audio.getPath();

        File inputFile = new File(newVoiceMessageRecording);

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(inputFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int readNum;
        // The buffer is sized to the file length, so one read normally copies the whole recording.
        // The loop keeps reading until read returns -1.
        byte[] buf = new byte[(int) inputFile.length()];
        try {
            while ((readNum = fis.read(buf)) != -1) {
                //Writes len bytes from the specified byte array starting at offset off to this byte array output stream.
                bos.write(buf, 0, readNum);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            try {
                fis.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        byte[] bytes = bos.toByteArray();

        // With saveEventually, the file is uploaded now and the post is queued. Otherwise the post
        // and file are saved together in the background, and saveCallback gets the result.
        if(saveEventually) {
            saveParseFileEventually(audio.getFileName(), bytes, saveCallback);
        } else {
            saveParseFileInBackground(audio.getFileName(), bytes, saveCallback);
        }
    }

    /**
     * Guarda archivo en Parse
     * @param fileName String
     * @param saveCallback  SaveCallback
     */
    private void saveParseFileInBackground(String fileName, byte[] bytes, SaveCallback saveCallback) {
        final ParseFile voiceFile = new ParseFile(fileName, bytes);
        // Attaches the file and the current sender to the temporary audio post before saving it.
        audio.put("audio", voiceFile);
        audio.setSenderInfo(UserManager.getInstance().getUserInfo());

        audio.saveInBackground(saveCallback);
    }

    /**
     * Almacena en cola de acciones el guardar el audio.
     * @param fileName String
     * @param saveCallback  SaveCallback
     */
    private void saveParseFileEventually(String fileName, byte[] bytes, final SaveCallback saveCallback) {
        final ParseFile voiceFile = new ParseFile(fileName, bytes);

        // The post is only queued once the file upload succeeds, because it references the saved
        // file. On this path the outcome is shown to the user as a toast.
        voiceFile.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if(e == null) {
                    audio.put("audio", voiceFile);
                    audio.setSenderInfo(UserManager.getInstance().getUserInfo());

                    audio.saveEventually(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if (e == null) {
                                Toast.makeText(App.getApplication(), App.getApplication()
                                        .getString(R.string.text_save_audio_ok), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(App.getApplication(), App.getApplication()
                                        .getString(R.string.text_save_audio_error), Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    Toast.makeText(App.getApplication(), App.getApplication()
                            .getString(R.string.text_save_audio_error), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Obtenemos los mensajes(fisicos) producidos por el usuario actual de Parse<p/>
     */
    public void getAudiosPostFromServer() {
        ParseQuery<PeoplePost> query = ParseQuery.getQuery("People_post");
        // Matches type 1 posts in the SOS category sent by the current user.
        query.whereEqualTo("type", 1);
        query.whereEqualTo("senderinfo", UserManager.getInstance().getUserInfo());
        query.whereEqualTo("category", CategoriesManager.getInstance().getCategorySOS());
        query.findInBackground(new FindCallback<PeoplePost>() {
            @Override
            public void done(List<PeoplePost> audiosExpress, ParseException e) {
                if (e == null) {
                    // audios is replaced only for a non-empty result. Empty, null and failed
                    // queries post false and leave the previous list untouched.
                    if (audiosExpress != null && audiosExpress.size() > 0) {
                        audios = convertAudioParse(audiosExpress);
                        LogD.d(TAG, "Hay AUDIOS: " + audiosExpress.size());
                        BusProvider.get().post(new AudioExpressEvent(true));
                    } else {
                        LogD.d(TAG, "No se han encontrado audios ");
                        BusProvider.get().post(new AudioExpressEvent(false));
                    }
                } else {
                    LogD.d(TAG, "getAudiosPostFromServer ERROR:  " + e.getMessage());
                    e.printStackTrace();
                    BusProvider.get().post(new AudioExpressEvent(false));
                }
            }
        });
    }

    /**
     * Edits the posts in place and returns the same list. For each post with an audio file, path
     * becomes the file URL and fileName becomes the stored audio name. Posts without a file keep
     * both unchanged.
     */
    private List<PeoplePost> convertAudioParse(List<PeoplePost> audiosExpress) {
        for(int i = 0; i < audiosExpress.size(); i++) {
            if (audiosExpress.get(i).getAudio() != null) {
                audiosExpress.get(i).setPath(audiosExpress.get(i).getAudio().getUrl());
                audiosExpress.get(i).setFileName(audiosExpress.get(i).getAudioName());
            }
        }

        return audiosExpress;
    }

}
