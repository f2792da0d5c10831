// Substituto (stand-in) da API do FancyNpcs: como o jogador interagiu com o NPC.
package de.oliver.fancynpcs.api.actions;

public enum ActionTrigger {
    LEFT_CLICK, RIGHT_CLICK, ANY_CLICK
}
