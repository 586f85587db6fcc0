// Stand-in for Minecraft's SoundSource: only what MelveMex calls.
package net.minecraft.sounds;

public enum SoundSource { MASTER, MUSIC, RECORDS }
