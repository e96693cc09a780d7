/*
 * Shows a read-only text screen with a single Back command. The constructor fills it with either
 * the game's help text or its about text. Pressing Back switches the display to returnScreen. The
 * caller must assign midlet and returnScreen before Back is pressed, because the constructor sets
 * neither.
 */
package unnamed;

import Engine.EngineMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class InfoForm extends Form implements CommandListener {

    /**
     * The constructor leaves this unset, and commandAction passes it to Display.getDisplay, so the
     * caller must assign it before Back is used.
     */
    public EngineMidlet midlet;
    public Command backCommand = new Command("返回", Command.BACK, 2);
    /**
     * Screen made current again when Back is pressed; it must be assigned by the caller after
     * construction.
     */
    public GameCanvas returnScreen;


    public InfoForm(String title, boolean isHelp) {
        super(title);


        // The form listens to its own commands, so Back is handled here rather than by the caller.
        setCommandListener(this);
        addCommand(backCommand);

        // True appends the rules and key bindings; false appends the contact and developer
        // details.
        if (isHelp) {
            String helpinfo;
            helpinfo =
                    "游戏简介:\n"
                    + " "
                    + "游戏者在游戏中的目的是用最短的时间找出所有地雷"
                    + "的位置.如果判断失误点到地雷则判定为游戏失败，"
                    + "每关游戏时间为2分钟。"
                    + "操作方法：\n"
                    + "（导航键上/数字键2）--上移\n"
                    + "（导航键下/数字键8）--下移\n"
                    + "（导航键左/数字键4）--左移\n"
                    + "（导航键右/数字键6）--右移\n"
                    + "（导航键中/数字键5）--确定选项\n"
                    + "（右软键）-- 游戏中显示菜单\n"
                    + "（左软键）-- 取消/返回\n"
                    + "＊键就揭开方块.如果揭开的是地雷,便输掉游戏."
                    + "如果方块上出现数字.则表示在它周围的八个方块中"
                    + "共有多少颗地雷.玩家如果认为是地雷可以点击\"0\"键."
                    + " ＃键打开周围没有雷的方块."
                    + "上方的记时器上标注所花费时间.找出所有地雷所用时间越少"
                    + "名次也就越靠前.点击方块时."
                    + "系统开始记时.";

            append(helpinfo);

        } else {

            String aboutinfo =
                    "关于:\n"
                    + "示例公司\n"
                    + "客服电话:\n"
                    + "00000000000\n"
                    + "电子邮件:\n"
                    + "service@company.example\n"
                    + "公司主页:\n"
                    + "www.company.example\n"
                    + "游戏开发商:\n"
                    + "示例游戏工作室\n"
                    + "www.developer.example";

            append(aboutinfo);

        }

    }

    public final void commandAction(Command c, Displayable s) {

        // Any other command is ignored.
        if (c == backCommand) {

            Display.getDisplay(midlet).setCurrent(returnScreen);
        }

    }
}
