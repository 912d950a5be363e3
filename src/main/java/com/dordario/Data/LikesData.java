/*
 * An empty Serializable class that declares no fields or methods.
 */
package com.dordario.Data;

import java.io.Serializable;

public class LikesData implements Serializable {

}
