/*
 * Immutable holder of one video's path, title and byte size. The values are set once in the
 * constructor and only read through the getters.
 */
package com.chat.entity;

/**
 * One video file of the device, as VideoUpLoadActivity reads it from the MediaStore and
 * VideoUploadAdapter shows it.
 */
public class VideoEntity {

	/** Absolute path of the local file. */
	private String filePath;
	private String title;
	/** File size in bytes. */
	private long size;

	public VideoEntity(String filePath, String title, long size) {
		this.filePath = filePath;
		this.title = title;
		this.size = size;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getTitle() {
		return title;
	}

	public long getSize() {
		return size;
	}
}
