package kd.bos.form;

/** Stand-in for the platform's form close callback: only named in signatures (no UI here). */
public interface CloseCallBack {
}
