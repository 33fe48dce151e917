package com.intel.context.item;

import com.google.gson.annotations.SerializedName;
import com.intel.context.item.audioclassification.Audio;
import com.intel.context.item.audioclassification.AudioType;

import java.util.List;
import java.util.NoSuchElementException;

/**
 * Audio Classification Context Item for creating a Context Event.
 * Audio Classification Events have Audio Classification related information: 
 * 		A list of Audio events, each Audio has its probability.
 */
public final class AudioClassification extends Item {

	/**
	 * Never null after construction, since the constructor and setter reject null. The caller's
	 * list is kept, so addAudio changes it.
	 */
	@SerializedName("audio")
	private List<Audio> mAudio;
	
	/**
	 * Constructor of the parameter class with the needed parameter.
	 * Parameters restrictions:
	 * - audio cannot be null.
	 * @param audio the list of Audios related to this event.
	 */
	public AudioClassification(List<Audio> audio) {
		this.setAudio(audio);
	}
	
	/** 
	 * Add the probability of an Audio type if this type doesn't exist in
	 * the list. If the audio type already exists, the probability is
	 * updated.
	 * @param name the Audio name to be added.
	 * @param probability the probability of this Audio.
	 */
	public final void addAudio(AudioType name, int probability) {
		
		// Only the first entry with this name is updated. A new entry is appended only when none
		// matches.
		for(Audio audio: mAudio) {
			if(audio.getName().equals(name)) {
				audio.setProbability(probability);
				return;
			}
		}
			
		Audio newAudio = new Audio(name, probability);
		// Requires a modifiable list; an unmodifiable one throws UnsupportedOperationException.
		mAudio.add(newAudio);
	}
	
	/**
	 * Sets the list of Audio with its probabilities.
	 * The audio variable specifies which Audios will be recognized 
	 * and their probabilities.
	 * <p>
	 * Change the current list of Audios to <code>audio</code>.
	 * @param audio the list of Audios.
	 * @throws IllegalArgumentException if <code>audio</code> is null.
	 */
	public final void setAudio(List<Audio> audio)
    {
		if (audio == null)
			throw new IllegalArgumentException("AudioClassification 'audio' " + 
							"parameter can not be null");	
		mAudio = audio;
    }

	/**
	 * Gets the current audio list of the event.
	 * @return the list of audios.
	 */
	public final List<Audio> getAudio() {
		return mAudio;
	}
	
	/**
	 * Gets the audio which has the highest probability.
	 * @return the Audio with the highest probability.
	 * @exception NoSuchElementException if the audio list is empty.
	 */
	public final Audio getMostProbableAudio() {
		// An empty list throws here, whereas ActivityRecognition returns a NONE/0 default.
		if (mAudio.size() == 0)
			throw new NoSuchElementException("Audio list is empty");
		
		// Seeded from the first entry and copied. Strict > keeps the earliest entry on ties:
		// probabilities 40, 70, 70 yield the second entry. Changing the result leaves the list
		// untouched.
		Audio first = mAudio.get(0);
		Audio audioMax = new Audio(first.getName(), first.getProbability());
		
		for(Audio audio : mAudio) {
			if(audio.getProbability() > audioMax.getProbability()) {
				audioMax.setProbability(audio.getProbability());
				audioMax.setName(audio.getName());
			}
		}

		return audioMax;
	}

	@Override
	public final String getContextType() {
		return ContextType.AUDIO.getIdentifier();
	}

}
