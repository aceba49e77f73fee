/*
 * Loads an audio file into a native sound emitter, either by decoding it fully into a float buffer
 * handed to the parent class or by opening it as a stream. Constructors accept a File, an asset
 * name, or cached sound data. Asset names are resolved against the CompiledAssets base, through
 * SoundAssets or as a normalized plain file depending on isAssetPath. Each load records path for
 * getPath, and destroy releases the emitter from SoundCache before the parent's teardown. A
 * missing file raises NullPointerException, and an IOException from loading is rethrown as
 * RuntimeException.
 */
package app.audio;

import android.content.Context;

import app.assets.CompiledAssets;
import app.sound.SoundAssets;
import app.sound.SoundCache;
import audio.AudioLoader;

import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Sound.Native.NativeSoundEmitter;

import logging.ErrorReporter;
import files.FileUtils;
import com.valrerix.engine.Core.Core;

import java.io.File;
import java.io.IOException;

public class FileSoundEmitter extends NativeSoundEmitter {
    public String path;

    public FileSoundEmitter(File file){
        playFile(file, LoadMode.IMMEDIATE);
    }

    private static boolean isAssetPath(String path) {
        // Caso especial: versão compilada
        if (CompiledAssets.getCompiledTag().equals("@compiled@")) {
            return true;
        }
        Context context = Core.getContext();
        if (path.startsWith("@@ASSET@@")) return true;
        else if (CompiledAssets.compiledPath(context).startsWith("@@ASSET@@")) return true;
        else {
            return false;
        }
    }

    /**
     * Unpacks the decoded buffer and sample rate and runs the same prepare-then-setBuffer steps as
     * the private overload below.
     */
    public final void playBuffer(AudioLoader.LoadedAudio loadedAudio) {
        NativeFloatBuffer nativeFloatBuffer = loadedAudio.getBuffer();
        int sampleRate = loadedAudio.getSampleRate();

        nativeFloatBuffer.prepare();
        super.setBuffer(nativeFloatBuffer, sampleRate);
    }

    public final String playAsset(String asset, LoadMode loadMode){
        this.path = asset;
        // Detecta se é asset
        if (isAssetPath(path)) {
            // ---------------- ASSETS NA BASE APP ----------------

            String assetBase = CompiledAssets.assetPath();
            // Example: if the base ended in "/", base "snd/" plus asset "x.ogg" gives
            // "snd//x.ogg", which the replace below turns into "snd/x.ogg".
            String fullPath = assetBase + "/" + asset;
            // Trata casos de "//"
            if (fullPath.contains("//")) {
                fullPath = fullPath.replace("//", "/");
            }

            // Remove prefixos de caminhos virtuais
            String cleanedPath = fullPath.replace("@@ASSET@@", "");

            // Se começar com '/', remove tudo até achar algo diferente
            while (cleanedPath.startsWith("/")) {
                cleanedPath = cleanedPath.substring(1);
            }

            File file = SoundAssets.resolveSoundFile(cleanedPath);

            if (file.exists()) {
                try {
                    // With a null loadMode neither branch runs, so nothing is loaded and no error
                    // is raised.
                    if (loadMode == LoadMode.IMMEDIATE) {
                        AudioLoader.LoadedAudio loadedAudio = AudioLoader.loadAudio(file);
                        playBuffer(loadedAudio);
                    }else{
                        if(loadMode == LoadMode.STREAM){
                            openStream(file);
                        }
                    }
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            } else {
                // The message strips the asset base prefix from the absolute path before
                // formatting it.
                throw new NullPointerException(
                        "Can't start playing sound, file doesn't exists:" +
                                ErrorReporter.formatPath(file.getAbsolutePath().replace((CompiledAssets.assetPath() + "/"), ""))
                );
            }

        } else {
            // ---------------- ARQUIVOS NORMAIS ----------------
            String baseFolder = CompiledAssets.assetPath();
            String fullPath = baseFolder + "/" + asset;

            // Plain files skip SoundAssets and are opened directly from the normalized
            // base-plus-asset path.
            String rawPath1 = FileUtils.normalizePath(fullPath);
            File file = new File(rawPath1);

            if (file.exists()) {
                try {
                    if (loadMode == LoadMode.IMMEDIATE) {
                        AudioLoader.LoadedAudio loadedAudio = AudioLoader.loadAudio(file);
                        playBuffer(loadedAudio);
                    }else{
                        if(loadMode == LoadMode.STREAM){
                            openStream(file);
                        }
                    }
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            } else {
                throw new NullPointerException(
                        "Can't start playing sound, file doesn't exists:" +
                                ErrorReporter.formatPath(file.getAbsolutePath().replace((CompiledAssets.assetPath() + "/"), ""))
                );
            }
        }
        // Returns the asset string as passed in, which the two-argument constructor stores into
        // path again.
        return path;
    }

    public final void playFile(File file, LoadMode loadMode){
        // path is set before the existence check, so it holds the absolute path even when loading
        // then throws.
        path = file.getAbsolutePath();
        if(file.exists()){
            try {
                if (loadMode == LoadMode.IMMEDIATE) {
                    AudioLoader.LoadedAudio loadedAudio = AudioLoader.loadAudio(file);
                    playBuffer(loadedAudio);
                }else{
                    if(loadMode == LoadMode.STREAM){
                        openStream(file);
                    }
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }else{
            throw new NullPointerException("Can't start playing sound, file doesn't exists:" + ErrorReporter.formatPath(file.getAbsolutePath().replace((CompiledAssets.assetPath() + "/"), "")));
        }
    }

    @Override
    public void destroy(){
        // The cache entry is released first, while the parent emitter is still intact.
        SoundCache.releaseEmitter(this);
        super.destroy();
    }

    public String getPath() {
        return path;
    }

    public FileSoundEmitter(File file, LoadMode loadMode){
        playFile(file, loadMode);
    }

    public FileSoundEmitter(String asset){
        playAsset(asset, LoadMode.IMMEDIATE);
    }

    public FileSoundEmitter(String asset, LoadMode loadMode){
        path = playAsset(asset, loadMode);
    }

    /**
     * Reads no file: the buffer and sample rate come straight from the cached SoundData, and path
     * is only recorded.
     */
    public FileSoundEmitter(String path, SoundCache.SoundData res) {
        this.path = path;
        playBuffer(res.getBuffer(), res.getSampleRate());
    }

    private void playBuffer(NativeFloatBuffer nativeFloatBuffer, int sampleRate) {
        nativeFloatBuffer.prepare();
        super.setBuffer(nativeFloatBuffer, sampleRate);
    }

    public enum LoadMode{
        IMMEDIATE, STREAM
    }
}
