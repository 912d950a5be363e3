package com.dordario.Data;

/**
 * One avatar in NewestImgFragment's list.
 */
public class AvatarData {
}
