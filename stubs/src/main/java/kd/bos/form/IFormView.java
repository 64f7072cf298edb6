package kd.bos.form;

/** Stand-in for the platform's form view: only named in signatures (no UI here). */
public interface IFormView {
}
