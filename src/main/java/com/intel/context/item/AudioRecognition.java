package com.intel.context.item;

import com.intel.context.item.audioRecognition.AudioKey;

import java.util.List;

/**
 * 
 * The Audio Recognition context item.
 * This context item informs if user's current context is associated with particular sounds.
 */
public class AudioRecognition extends Item {

	/**
	 * Never null after construction, because the constructor goes through the null-checking
	 * setter.
	 */
	private List<AudioKey> mAudio;

	/**
	 * Constructor for AudioRecognition.
	 *  
	 * @param audio
	 * 		The list of AudioKey.
	 */
	public AudioRecognition(List<AudioKey> audio) {
		this.setAudio(audio);
	}

	/**
	 * Sets the audio list.
	 * 
	 * @param audio
	 * 		The list of AudioKey 
	 */
	public void setAudio(List<AudioKey> audio) {
		if (audio == null)
			throw new IllegalArgumentException("AudioClassification 'audio' " + 
					"parameter can not be null");	
		// Stored by reference; later changes to the caller's list show in this item.
		mAudio = audio;
	}

	/**
	 * Gets the audio list.
	 * 
	 * @return
	 * 		The list of AudioKey
	 */
	public List<AudioKey> getAudioList() {
		return mAudio;
	}

	@Override
	public String getContextType() {
		return ContextType.AUDIO_RECOGNITION.getIdentifier();
	}
}
