// Stand-in for the IntentShare library's IntentShareListener: told the package the user shared with, or that the share was cancelled.
package fr.tvbarthel.intentshare;

public abstract class IntentShareListener {

    public abstract void onCompleted(String packageName);

    public abstract void onCanceled();
}
