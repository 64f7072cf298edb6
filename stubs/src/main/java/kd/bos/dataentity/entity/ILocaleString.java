package kd.bos.dataentity.entity;

import java.util.Map;

/** Stand-in for the platform's multi-language text: texts by locale; toString gives the current one. */
public interface ILocaleString extends Map<String, String> {
}
