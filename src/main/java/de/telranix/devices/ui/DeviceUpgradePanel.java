/*
 * Upgrades a device's software from a zip archive the user picks. The constructor accepts only
 * devices implementing IUpgradeableDevice and shows the device's current software version. The
 * load button opens a chooser limited to directories and .zip/.ZIP files, keeps the chosen file in
 * m_UpgradeFile and shows the version read from the first line of any entry named like
 * gc.<something>.flash. The upgrade button hands m_UpgradeFile to the device's upgrade method, so
 * it depends on the state the load button left behind.
 */
package de.telranix.devices.ui;

import de.telranix.application.IHelpAvailable;
import de.telranix.devices.IDevice;
import de.telranix.devices.IUpgradeableDevice;
import de.telranix.tools.ResourceTools;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class DeviceUpgradePanel extends javax.swing.JPanel implements IHelpAvailable
{
   /**
    * Shows directories so the user can navigate, and files whose absolute path ends in exactly
    * ".zip" or ".ZIP"; a mixed-case name such as "fw.Zip" is hidden.
    */
   private class ZipFileFilter extends FileFilter
   {
      public boolean accept(File aFile)
      {
         boolean tmp = false;
         tmp |= aFile.isDirectory();
         tmp |= aFile.getAbsolutePath().endsWith(".zip");
         tmp |= aFile.getAbsolutePath().endsWith(".ZIP");
         return tmp;
      }

      public String getDescription()
      {
         return ResourceTools.getString("JUMG.ZipFiles");
      }
   }
   
   /**
    * Throws IllegalArgumentException before building any component when the device cannot be
    * upgraded, so btnUpgradeActionPerformed can always cast m_Device.
    */
   public DeviceUpgradePanel(IDevice aDevice)
   {
      if(!(aDevice instanceof IUpgradeableDevice))
      {
         throw new IllegalArgumentException("Device is not upgradeable");
      }
      m_Device = aDevice;
      
      initComponents();
      // setLanguage reads m_Device and the components initComponents created, so both must be set
      // up before this call.
      setLanguage();

      // One chooser is kept for the panel's lifetime, so repeated loads reopen in the directory
      // last browsed.
      m_Chooser = new javax.swing.JFileChooser();
      m_Chooser.setFileFilter(new ZipFileFilter());
   }
   
   private void setLanguage()
   {
      btnLoad.setText(ResourceTools.getString("JUMG.Open"));
      btnLoad.setToolTipText(btnLoad.getText());
      btnUpgrade.setText(ResourceTools.getString("JUMG.Upgrade"));
      btnUpgrade.setToolTipText(btnUpgrade.getText());
      
      lbSWVersion.setText(ResourceTools.getString("DeviceUpgradePanel.DeviceVersion"));
      // The device version is read once, when the panel is built, and is not refreshed after an
      // upgrade.
      lbSWVersionData.setText(m_Device.getIdentity().getSoftwareVersion());
      // Upgrade
      lbSWVersion2.setText(ResourceTools.getString("DeviceUpgradePanel.UpgradeVersion"));
      // The upgrade version stays blank until a file is loaded.
      lbSWVersionData2.setText("");
      
   }
   
   // <editor-fold defaultstate="collapsed" desc=" Generated Code ">                          
   private void initComponents()//GEN-BEGIN:initComponents
   {
      jPanel1 = new javax.swing.JPanel();
      tfFilename = new javax.swing.JTextField();
      btnLoad = new javax.swing.JButton();
      jPanel2 = new javax.swing.JPanel();
      jPanel3 = new javax.swing.JPanel();
      lbSWVersion = new javax.swing.JLabel();
      lbSWVersionData = new javax.swing.JLabel();
      lbSWVersion2 = new javax.swing.JLabel();
      lbSWVersionData2 = new javax.swing.JLabel();
      jPanel4 = new javax.swing.JPanel();
      btnUpgrade = new javax.swing.JButton();

      setLayout(new java.awt.BorderLayout());

      setBackground(de.telranix.tools.Global.getBackgroundColor());
      jPanel1.setLayout(new java.awt.GridBagLayout());

      jPanel1.setBackground(de.telranix.tools.Global.getBackgroundColor());
      tfFilename.setBackground(de.telranix.tools.Global.getBackgroundColor());
      tfFilename.setEditable(false);
      java.awt.GridBagConstraints gridBagConstraints1;
      gridBagConstraints1 = new java.awt.GridBagConstraints();
      gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
      gridBagConstraints1.insets = new java.awt.Insets(2, 4, 2, 4);
      gridBagConstraints1.weightx = 1.0;
      jPanel1.add(tfFilename, gridBagConstraints1);

      btnLoad.setBackground(de.telranix.tools.Global.getBackgroundColor());
      btnLoad.setText("jButton1");
      btnLoad.addActionListener(new java.awt.event.ActionListener()
         {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
               btnLoadActionPerformed(evt);
            }
         });

      gridBagConstraints1 = new java.awt.GridBagConstraints();
      gridBagConstraints1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
      gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
      gridBagConstraints1.insets = new java.awt.Insets(2, 4, 2, 4);
      jPanel1.add(btnLoad, gridBagConstraints1);

      add(jPanel1, java.awt.BorderLayout.NORTH);

      jPanel2.setLayout(new java.awt.BorderLayout());

      jPanel2.setBackground(de.telranix.tools.Global.getBackgroundColor());
      jPanel3.setLayout(new java.awt.GridBagLayout());

      jPanel3.setBackground(de.telranix.tools.Global.getBackgroundColor());
      lbSWVersion.setText("jLabel3");
      java.awt.GridBagConstraints gridBagConstraints2;
      gridBagConstraints2 = new java.awt.GridBagConstraints();
      gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
      gridBagConstraints2.insets = new java.awt.Insets(2, 4, 2, 4);
      jPanel3.add(lbSWVersion, gridBagConstraints2);

      lbSWVersionData.setText("jLabel4");
      gridBagConstraints2 = new java.awt.GridBagConstraints();
      gridBagConstraints2.gridwidth = java.awt.GridBagConstraints.REMAINDER;
      gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
      gridBagConstraints2.insets = new java.awt.Insets(2, 4, 2, 4);
      gridBagConstraints2.weightx = 1.0;
      jPanel3.add(lbSWVersionData, gridBagConstraints2);

      lbSWVersion2.setText("jLabel2");
      gridBagConstraints2 = new java.awt.GridBagConstraints();
      gridBagConstraints2.gridwidth = java.awt.GridBagConstraints.RELATIVE;
      gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
      gridBagConstraints2.insets = new java.awt.Insets(2, 4, 2, 4);
      jPanel3.add(lbSWVersion2, gridBagConstraints2);

      lbSWVersionData2.setText("jLabel1");
      gridBagConstraints2 = new java.awt.GridBagConstraints();
      gridBagConstraints2.gridwidth = java.awt.GridBagConstraints.REMAINDER;
      gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
      gridBagConstraints2.insets = new java.awt.Insets(2, 4, 2, 4);
      gridBagConstraints2.weightx = 1.0;
      jPanel3.add(lbSWVersionData2, gridBagConstraints2);

      jPanel2.add(jPanel3, java.awt.BorderLayout.NORTH);

      jPanel4.setBackground(de.telranix.tools.Global.getBackgroundColor());
      btnUpgrade.setBackground(de.telranix.tools.Global.getBackgroundColor());
      btnUpgrade.setText("jButton3");
      btnUpgrade.addActionListener(new java.awt.event.ActionListener()
         {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
               btnUpgradeActionPerformed(evt);
            }
         });

      jPanel4.add(btnUpgrade);

      jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

      add(jPanel2, java.awt.BorderLayout.CENTER);

   }//GEN-END:initComponents

   /**
    * m_UpgradeFile is null until a file has been chosen through btnLoad, and after a file was
    * rejected.
    */
   private void btnUpgradeActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnUpgradeActionPerformed
   {//GEN-HEADEREND:event_btnUpgradeActionPerformed
      ((IUpgradeableDevice)m_Device).upgrade(m_UpgradeFile);
   }//GEN-LAST:event_btnUpgradeActionPerformed

   /**
    * Acts only on APPROVE_OPTION; cancelling the dialog leaves the previous file, path and version
    * as they were.
    */
   private void btnLoadActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnLoadActionPerformed
   {//GEN-HEADEREND:event_btnLoadActionPerformed
      String tmpTitle = ResourceTools.getString("FileHandlingPanel.ChooserTitle");
      int option = m_Chooser.showDialog(this, tmpTitle);
      if (option == javax.swing.JFileChooser.APPROVE_OPTION)
      {
         try
         {
            // Datei laden und Versionsung auslesen
            m_UpgradeFile = m_Chooser.getSelectedFile();
            // The chosen file is stored before it is opened, so a non-zip file makes this
            // constructor throw and the catch block resets it.
            java.util.zip.ZipFile file = new java.util.zip.ZipFile(m_UpgradeFile);
            tfFilename.setText(m_UpgradeFile.getAbsolutePath());
            lbSWVersionData2.setText("");

            java.util.Enumeration e = file.entries();
            while (e.hasMoreElements())
            {
               java.util.zip.ZipEntry zipE = (java.util.zip.ZipEntry) e.nextElement();
               // String.matches must match the whole entry name, so "gc.main.flash" qualifies
               // while "fw/gc.main.flash" and "gc.flash" do not. Each matching entry overwrites
               // the label, so the last one in archive order wins.
               if (zipE.getName().matches("gc\\..*\\.flash"))
               {
                  String name = "";
                  java.io.InputStream is = file.getInputStream(zipE);
                  int c;
                  // erste Zeile lesen, bei Dateiende abbrechen
                  while (!name.endsWith("\n") && (c = is.read()) != -1)
                  {
                     name = name + (char) c;
                  }
                  if (name.length() > 0)
                  {  // Zeile geladen
                     // The first line must contain a comma, otherwise tmp[1] throws and the catch
                     // clears everything. For example, "A,B,C\n" splits into A, B and C\n and
                     // displays "B A".
                     String tmp[] = name.split(",");
                     name = tmp[1] + " " + tmp[0];
                     lbSWVersionData2.setText(name);
                  }
               }
            }
         }
         catch (Exception e)
         { // Fehler beim Laden
            // Any failure, such as a file that is not a zip or an unreadable entry, clears the
            // version label, the path and the file to upgrade with.
            lbSWVersionData2.setText("");
            tfFilename.setText("");
            m_UpgradeFile = null;
         }
      }
   }//GEN-LAST:event_btnLoadActionPerformed
   
   // Variables declaration - do not modify//GEN-BEGIN:variables
   protected javax.swing.JButton btnLoad;
   protected javax.swing.JButton btnUpgrade;
   protected javax.swing.JPanel jPanel1;
   protected javax.swing.JPanel jPanel2;
   protected javax.swing.JPanel jPanel3;
   protected javax.swing.JPanel jPanel4;
   protected javax.swing.JLabel lbSWVersion;
   protected javax.swing.JLabel lbSWVersion2;
   protected javax.swing.JLabel lbSWVersionData;
   protected javax.swing.JLabel lbSWVersionData2;
   protected javax.swing.JTextField tfFilename;
   // End of variables declaration//GEN-END:variables
   
   
   private IDevice m_Device;
   /**
    * Created in the constructor after initComponents, with the zip filter installed.
    */
   private javax.swing.JFileChooser m_Chooser;
   /**
    * Set by btnLoadActionPerformed and read by btnUpgradeActionPerformed.
    */
   private File m_UpgradeFile;

   public String getHelpID()
   {
      // This fixed help ID is returned for this panel through IHelpAvailable.
      return "sh_UpgradePanel";
   }
}
