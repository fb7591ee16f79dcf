/*
 * Background task that makes a car plug-in bundle available through ACDD and then starts its
 * Processor on the main thread. Callers pass a package name and a version string. doInBackground
 * reuses an installed bundle, installs a matching .so found in the app's files directory, or
 * copies the versioned .so out of assets and installs that. The Processor built by
 * ProcessorFactory goes to onPostExecute, which starts it with the constructor's context; a null
 * result starts nothing.
 */
package com.auto.pelvolio;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.auto.pelvolio.processor.Processor;
import com.auto.pelvolio.processor.ProcessorFactory;
import com.pelvolio.util.FileUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.acdd.framework.ACDD;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * @describe {在后台安装指定包名的Plugin}
 */
public class PluginInstallTask extends AsyncTask {

    private final Logger logger = LoggerFactory.getLogger(PluginInstallTask.class);

    /**
     * Used to reach the files directory and assets and to start the processor; installBundle and
     * copyAssetToFiles return false when it is null.
     */
    private Context context;

    @Override
    protected Object doInBackground(Object[] params) {
        // The cast works because callers pass a String[] to execute, which AsyncTask hands through
        // as the params array.
        return installPlugin((String[])params);
    }

    @Override
    protected void onPostExecute(Object o) {
        // Runs on the main thread only for a task that was not cancelled, so the short-params case
        // never reaches it.
        attachProcessor((Processor)o);
    }

    public PluginInstallTask(Context context) {
        this.context = context;
    }

    protected Processor installPlugin(String... params) {
        // args[0] packagename
        if (params.length < 2) {
            // With fewer than two values (package name and version), the task cancels itself and
            // yields no processor.
            cancel(true);
            return null;
        }
        String pluginPN = params[0];
        String pluginVersion = params[1];
        Processor processor = null;
        // if already install
        if (ACDD.getInstance().getBundle(pluginPN) != null) {
            processor = ProcessorFactory.forPackage(pluginPN);
        } else { // don't install before
            // Example: package com.beltevel.myradio.ford with version 104 looks for a .so whose
            // name contains com_beltevel_myradio_ford. The file
            // libcom_beltevel_myradio_ford_104.so has 104 as its first digit run, so it matches
            // and is installed directly.
            boolean installOk = false;
            // find patch .so
            File file = findPatchFile(pluginPN.replace(".", "_"));
            // check version
            if (file != null && pluginVersion.equals(extractVersion(file.getName()))) {
                // install
                installOk = installBundle(pluginPN, file.getAbsolutePath());
            } else { // if not match
                // A file with a different version is deleted before the asset for the requested
                // version is copied in, so the second search does not return this stale file.
                if (file != null) {
                    // delete patch .so
                    file.delete();
                }
                // build patch name
                String soName = buildSoName(pluginPN, pluginVersion);
                // copy new .so
                if (copyAssetToFiles(soName)) { // copy ok
                    // find patch .so
                    file = findPatchFile(pluginPN.replace(".", "_"));
                    // The copy is saved under the asset's name, which contains the underscored
                    // package name, so this search can find it.
                    if (file != null) {
                        // install
                        installOk = installBundle(pluginPN, file.getAbsolutePath());
                    }
                }
            }
            // A failed install leaves processor null, so onPostExecute starts nothing.
            if (installOk) {
                processor = ProcessorFactory.forPackage(pluginPN);
            }
        }
        return processor;
    }

    protected void attachProcessor(Processor absProcessor) {
        super.onPostExecute(absProcessor);
        if (absProcessor != null) {
            // By now the bundle is installed, so the processor's start records itself and starts
            // its service instead of launching another install task.
            absProcessor.start(context);
        }
    }

    /**
     *
     * @describe build plugin name.(lib{package_name}_{version_name}.so)
     */
    private String buildSoName(String packageName, String version){
        // Example: ("com.beltevel.myradio.ford", "104") gives "libcom_beltevel_myradio_ford_104.so".
        return String.format(Locale.getDefault(),"lib%s_%s.so",packageName.replace(".","_"), version);
    }

    /**
     *
     * @describe find plugin file in app file dir.
     */
    private File findPatchFile(String patchName) {
        File file = context.getFilesDir();
        // Without a files directory no search is made; otherwise every .so file in it is a
        // candidate.
        if (!file.exists() || !file.isDirectory()) {
            return null;
        }
        File[] childFile = file.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.endsWith(".so");
            }
        });
        // find patch by name
        if (childFile != null && childFile.length > 0) {
            for (File file1 : childFile) {
                // Matching is by substring, so the first listed .so containing the name wins
                // whatever its version, and listFiles gives no set order.
                if (file1.getName().contains(patchName)) {
                    return file1;
                }
            }
        }
        return null;
    }

    /**
     *
     * @describe extract version from file name.
     */
    private String extractVersion(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {

            // Takes the first run of digits anywhere in the name; an empty or digitless name gives
            // an empty string.
            Pattern pattern = Pattern.compile("\\d+");
            Matcher matcher = pattern.matcher(fileName);
            if (matcher.find()) {
                return matcher.group(0);
            }
        }

        return "";
    }

    /**
     *
     * @describe install patch bundle.
     */
    private boolean installBundle(String pluginPN, String path) {
        boolean installState = false;
        if (context != null) {
            try {
                Bundle bundle = ACDD.getInstance().installBundle(pluginPN, new File(path));
                logger.info("load ford patch successfule");
                // Success means no BundleException and a non-null bundle; a null context returns
                // false without trying.
                if (bundle != null) {
                    installState = true;
                }
            } catch (BundleException e) {
                e.printStackTrace();
            }
        }
        return installState;
    }

    /**
     *
     * @describe copy assets to files dir.
     */
    private boolean copyAssetToFiles(String name) {
        boolean res = false;
        InputStream is = null;
        OutputStream os = null;
        try {
            if (context != null) {
                // openFileOutput writes into the files directory, so it is created first if
                // absent.
                if (!context.getFilesDir().exists()) {
                    context.getFilesDir().mkdirs();
                }
                is = context.getAssets().open(name);
                // The file is written under the asset's own name with MODE_PRIVATE, replacing any
                // existing file of that name.
                os = context.openFileOutput(name, Context.MODE_PRIVATE);
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at end of stream, which ends the copy.
                while ((length = is.read(buffer)) > 0) {
                    os.write(buffer, 0, length);
                }
                os.flush();
                res = true;
            }
        } catch (IOException e) {
            // A missing asset or a write error returns false, and both streams are still closed in
            // finally.
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(os);
            FileUtils.closeQuietly(is);
        }
        return res;
    }
}
